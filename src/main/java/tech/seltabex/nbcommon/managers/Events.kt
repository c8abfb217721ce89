/*
 * Declares Events as an empty singleton object with no members.
 */
package tech.seltabex.nbcommon.managers

object Events
