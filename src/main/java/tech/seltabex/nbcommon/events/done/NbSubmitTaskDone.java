/*
 * Marker subclass of NbAbstractDone that declares no fields or methods.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbSubmitTaskDone extends NbAbstractDone {}
