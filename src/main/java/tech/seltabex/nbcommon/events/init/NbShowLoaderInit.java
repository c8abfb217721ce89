/*
 * Marker type with no fields; an instance carries nothing beyond its class.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbShowLoaderInit {}
