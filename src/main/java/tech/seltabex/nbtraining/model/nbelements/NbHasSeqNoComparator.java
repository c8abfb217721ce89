/*
 * Orders sequence-numbered elements in ascending order; for example, seqNo 3 against 5 returns -2.
 */
package tech.seltabex.nbtraining.model.nbelements;

import java.util.Comparator;

public class NbHasSeqNoComparator implements Comparator<NbHasSeqNo> {
    @Override
    public int compare(NbHasSeqNo o1, NbHasSeqNo o2) {
        return o1.getSeqNo() - o2.getSeqNo();
    }
}
