/*
 * Has no fields or methods; an instance carries no data beyond its type.
 */
package tech.seltabex.nbcommon.events.fails;

import androidx.annotation.Keep;

@Keep
public class NbDeeplinkDataFails {}
