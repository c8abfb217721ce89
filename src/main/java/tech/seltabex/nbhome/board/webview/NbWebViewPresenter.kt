/*
 * Presenter that asks over the event bus for one board's web view data, keeps the returned url,
 * and tells the attached view by calling responseHandler with REQUEST_GET_WEB_VIEW. initialize
 * must run first, since it stores the context that getBoard and getFormattedUrl read and then
 * posts the request. The reply only reaches getWebViewData after registerOnBus.
 */
package tech.seltabex.nbhome.board.webview

import android.content.Context

import com.squareup.otto.Subscribe

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbWebViewDone
import tech.seltabex.nbcommon.events.init.NbGetWebViewData
import tech.seltabex.nbcommon.model.NbBoard
import tech.seltabex.nbcommon.repository.NbCommonDao
import tech.seltabex.nbhome.board.NbBoardInterface
import tech.seltabex.nbhome.board.NbBoardPresenterAbstract

class NbWebViewPresenter(
    var activity: NbBoardInterface?,
    var boardId: Long?
) : NbBoardPresenterAbstract() {
    var context: Context? = null
    var url: String? = null

    fun getBoard(): NbBoard? {
        // A null boardId is looked up as id 0.
        return NbCommonDao.getBoard(context, boardId ?: 0L)
    }

    fun initialize(context: Context) {
        this.context = context
        getBus().post(NbGetWebViewData(boardId))
    }

    public override fun registerOnBus() {
        getBus().register(this)
    }

    public override fun deregisterFromBus() {
        getBus().unregister(this)
    }

    @Subscribe
    fun getWebViewData(done: NbWebViewDone?) {
        val data = done?.webViewData
        // A reply without data is ignored, so url keeps its old value and the view is not
        // notified.
        if (data != null) {
            url = data.url
            activity?.responseHandler(NbBoardInterface.REQUEST_GET_WEB_VIEW)
        }
    }

    fun getFormattedUrl(): String {
        // Appends the team id and user id as tid and uid query parameters.
        return "$url?tid=${NbCommonApp.teamState.getTeamId(context)}&uid=${NbCommonApp.userState.userId}"
    }
}
