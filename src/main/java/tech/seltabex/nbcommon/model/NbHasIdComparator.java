package tech.seltabex.nbcommon.model;

import java.util.Comparator;

public class NbHasIdComparator implements Comparator<NbHasId> {

    @Override
    public int compare(NbHasId o1, NbHasId o2) {
        // The sign of the result follows o1's id compared with o2's id, as longs.
        return Long.compare(o1.getId(), o2.getId());
    }

}
