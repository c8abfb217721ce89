/*
 * Lets objects expose an int sequence number, which NbHasSeqNoComparator orders by.
 */
package tech.seltabex.nbcommon.model;

public interface NbHasSeqNo {
    int getSeqNo();
}
