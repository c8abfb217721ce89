package tech.seltabex.nbcommon.model;

import java.util.Comparator;

public class NbHasIdComparator implements Comparator<NbHasId> {

    @Override
    public int compare(NbHasId o1, NbHasId o2) {
        // The sign of the result follows o1's id minus o2's id, with the long difference cast to
        // int.
        return (int) (o1.getId() - o2.getId());
    }

}
