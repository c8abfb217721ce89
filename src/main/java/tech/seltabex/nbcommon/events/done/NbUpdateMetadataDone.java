/*
 * Carries only what NbAbstractDone provides; no fields are added here.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbUpdateMetadataDone extends NbAbstractDone {}
