package tech.seltabex.nbcommon.model.widget;

/**
 * Both hooks do nothing, so its elements are left exactly as given.
 */
public class NbDefaultWidget extends NbNoticeWidget {

    @Override
    public void populateElements() {

    }

    @Override
    public void update() {

    }
}
