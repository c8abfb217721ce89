package tech.seltabex.nbcommon.model;

import java.util.Comparator;

public class NbHasIdComparatorReverse implements Comparator<NbHasId> {

    @Override
    public int compare(NbHasId o1, NbHasId o2) {
        // The operands are swapped relative to NbHasIdComparator, so this compares o2's id with
        // o1's id.
        return Long.compare(o2.getId(), o1.getId());
    }

}
