/*
 * Opens a profile on click by passing the stored user's id to the adapter's showProfile. The id is
 * read at click time, so it reflects the NbUser object's state then, not at construction.
 */
package app.home.listeners;

import android.view.View;

import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbhome.adapter.NbContentAdapter;

public final class ShowProfileClickListener implements View.OnClickListener {

        public final NbContentAdapter adapter;
        public final NbUser user;

        @Override
        public final void onClick(View view) {
            NbContentAdapter adapter = this.adapter;
            NbUser user = this.user;
            adapter.mListener.showProfile(user.getId());
        }

        public ShowProfileClickListener(NbContentAdapter adapter, NbUser user) {
            this.adapter = adapter;
            this.user = user;
        }

}
