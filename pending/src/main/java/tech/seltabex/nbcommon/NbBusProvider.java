package tech.seltabex.nbcommon;

import e.i.a.b_2;

/**
 * One b_2 instance for the whole process. The private constructor prevents other instances.
 */
public class NbBusProvider {
    private static final b_2 BUS = new b_2();

    private NbBusProvider() {
    }

    public static b_2 getInstance() {
        return BUS;
    }
}
