/*
 * Sends home data requests on the shared event bus for the blank home screen and reports back when
 * data exists. The activity must call registerOnBus before getHomeData, or the result event is not
 * delivered to getHomeDone.
 */
package tech.seltabex.nbhome.blankHomeActivity;

import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.events.done.NbGetHomeDone;
import tech.seltabex.nbcommon.events.init.NbGetHomeInit;
import tech.seltabex.nbhome.NbHomeInterface;
import tech.seltabex.nbhome.NbHomePresenterAbstract;

public class NbBlankHomePresenter extends NbHomePresenterAbstract {

    public NbHomeInterface activity;

    public NbBlankHomePresenter(NbHomeInterface activity){
        this.activity = activity;
    }

    @Override
    public void deregisterFromBus(){
        getBus().unregister(this);
    }

    public void getHomeData() {
        NbGetHomeInit init = new NbGetHomeInit();
        getBus().post(init);
    }

    @Subscribe
    public void getHomeDone(NbGetHomeDone done) {
        // An empty result sends nothing, so the activity stays on the blank screen until a later
        // resume repeats the request.
        if (!done.isEmpty()) {
            activity.responseHandler(15);
        }
    }

    @Override
    public void registerOnBus(){
        getBus().register(this);
    }
}
