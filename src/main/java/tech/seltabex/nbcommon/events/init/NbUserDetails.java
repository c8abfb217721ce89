/*
 * Holds a single public id field that defaults to 0, with no constructor or accessors.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbUserDetails {
    public long id;
}
