package tech.seltabex.nbcommon;

import com.squareup.otto.Bus;

/**
 * One Bus instance for the whole process. The private constructor prevents other instances.
 */
public class NbBusProvider {
    private static final Bus BUS = new Bus();

    private NbBusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
