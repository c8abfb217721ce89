/*
 * Bare class with no members; creating one conveys nothing but its type.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbCheckForceAppUpdateInit {}
