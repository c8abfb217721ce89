/*
 * Empty subclass of NbAuthDone; it carries only what NbAuthDone defines.
 */
package tech.seltabex.nbcommon.events.done;

public class NbSetNameDone extends NbAuthDone {}
