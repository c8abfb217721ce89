/*
 * Empty class; an instance holds no data beyond its type.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbCurrentUserInit {}
