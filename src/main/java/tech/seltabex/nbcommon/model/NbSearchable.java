/*
 * Contract for objects that report whether they match a text query.
 */
package tech.seltabex.nbcommon.model;

public interface NbSearchable {
    boolean isMatch(String query, boolean caseInsensitive);
}
