/*
 * Shows a GIF section element, loading it from a prefetched local file when one exists and
 * otherwise from its url. When loading finishes, it posts a done event on the shared event bus,
 * whether the load succeeded or failed.
 */
package tech.seltabex.nbtraining.training.viewHolders

import android.os.Handler
import android.view.View
import android.widget.ProgressBar

import com.bumptech.glide.load.resource.gif.GifDrawable

import tech.seltabex.nbcommon.NbBusProvider
import tech.seltabex.nbcommon.events.done.NbLoadingGifDone
import tech.seltabex.nbcommon.model.training.elements.NbSectionGifElement
import tech.seltabex.nbcommon.model.widget.NbWidgetElement
import tech.seltabex.nbcommon.nbimage.nbgif.NbGifView
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.training.adapter.NbSectionWidgetAdapter
import tech.seltabex.nbtraining.training.prefetch.NbTrainingFileManager

class NbSectionGifElementViewHolder(view: View) : NbSectionBaseViewHolder(view) {

    private var gifView: NbGifView
    private var progressBar: ProgressBar

    init {
        gifView = itemView.findViewById(R.id.gif_view)
        progressBar = itemView.findViewById(R.id.progress_bar)
    }

    override fun initViews(itemView: View) {}

    override fun bindHolder(element: NbWidgetElement, callback: NbSectionWidgetAdapter.SectionWidgetAdapterCallback) {
        if(element is NbSectionGifElement){
            // The callback is set before loading starts so it is in place when the load reports
            // back. Success and failure post the same event, so a listener that counts finished
            // loads moves on whatever the outcome.
            gifView.callback = object : NbGifView.NbGifLoaderCallback {
                override fun onSuccess(resource: GifDrawable?) {
                    // Handler() binds to the calling thread's Looper, so the event is sent in a
                    // later message rather than from inside the loader callback.
                    Handler().post {
                        NbBusProvider.getInstance().post(NbLoadingGifDone())
                    }
                }
                override fun onFailure() {
                    Handler().post {
                        NbBusProvider.getInstance().post(NbLoadingGifDone())
                    }
                }
            }
            // Prefer the prefetched local file; otherwise load by the remote id
            val mainFile = NbTrainingFileManager.with(gifView.context).getMainFile(element.data.url)
            // A file that exists but has zero length counts as missing and falls through to the
            // remote load.
            if(mainFile!=null && mainFile.length() > 0){
                gifView.localFile = mainFile
                gifView.loadGif()
            } else {
                gifView.setCloudinaryId(element.data.url)
            }
        }
    }
}
