/*
 * Orders NbHasSeqNo objects in ascending seqNo, and a null on either side compares as equal.
 */
package tech.seltabex.nbcommon.model;

import java.util.Comparator;

public class NbHasSeqNoComparator implements Comparator<NbHasSeqNo> {

    @Override
    public int compare(NbHasSeqNo o1, NbHasSeqNo o2) {
        if(o1 == null || o2 == null) {
            return 0;
        }
        return o1.getSeqNo() - o2.getSeqNo();
    }

}
