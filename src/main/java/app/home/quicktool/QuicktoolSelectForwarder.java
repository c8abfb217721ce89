/*
 * Adapter that implements NbQuicktoolSelectListener. For each selected quick tool, it passes the
 * held home fragment with the tool's id, board code and title to NbHomeFragmentV2's static
 * navigateQuickTools.
 */
package app.home.quicktool;

import tech.seltabex.nbhome.homeFragment.NbHomeFragmentV2;
import tech.seltabex.nbhome.listener.NbQuicktoolSelectListener;

@SuppressWarnings({"UnknownNullness"})
public final class QuicktoolSelectForwarder implements NbQuicktoolSelectListener {
    // Fragment passed as the first argument of every navigation call.
    public final NbHomeFragmentV2 fragment;

    @Override
    public final void select(long id, String boardCode, String title) {
        NbHomeFragmentV2.navigateQuickTools(fragment, id, boardCode, title);
    }

    public QuicktoolSelectForwarder(NbHomeFragmentV2 fragment) {
        super();
        this.fragment = fragment;
    }
}
