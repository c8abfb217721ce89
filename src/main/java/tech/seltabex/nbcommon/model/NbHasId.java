/*
 * Lets objects expose a boxed Long id for the id-based comparators.
 */
package tech.seltabex.nbcommon.model;

public interface NbHasId {
    Long getId();
}
