/*
 * Holds a dropdown option's name and seqNo; compareTo orders options by seqNo, so 2 sorts before 5
 * because 2 - 5 = -3.
 */
package tech.seltabex.nbcommon.model.parcel;

public class NbDropdownOptionParcel implements Comparable<NbDropdownOptionParcel> {
    private String name;
    private int seqNo;

    public String getName() {
        return name;
    }

    public int getSeqNo() {
        return seqNo;
    }

    @Override
    public int compareTo(NbDropdownOptionParcel o) {
        return this.seqNo - o.getSeqNo();
    }
}
