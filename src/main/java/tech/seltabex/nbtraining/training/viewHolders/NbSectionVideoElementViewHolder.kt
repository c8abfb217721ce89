/*
 * Binds a training section's video element to an ExoPlayer PlayerView, configuring the shared
 * NbVideoPlayer singleton and handing playback itself to the adapter callback. Each bind registers
 * the holder on the event bus and looks up controller views inside the player. For video elements
 * it then sets ten-second skip steps, passes the control layout and progress bar to NbVideoPlayer,
 * decides whether controls are disabled, and asks the callback to play the URL. Fullscreen is also
 * delegated to the callback. It is reached either from the fullscreen button or from a downward
 * swipe recognised by a GestureDetector attached to the player.
 */
package tech.seltabex.nbtraining.training.viewHolders

import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ui.PlayerView
import tech.seltabex.nbcommon.NbBusProvider
import tech.seltabex.nbcommon.model.training.elements.NbSectionVideoElement
import tech.seltabex.nbcommon.model.widget.NbWidgetElement
import tech.seltabex.nbcommon.ui.NbVideoPlayer
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.analytics.NbAnalytics
import tech.seltabex.nbtraining.training.adapter.NbSectionWidgetAdapter
import tech.seltabex.nbtraining.training.utils.NbMyGestureDetector

/*
* NbSectionVideoElementViewHolder is the view holder for video component
*
*/

class NbSectionVideoElementViewHolder(itemView: View) : NbSectionBaseViewHolder(itemView) {

    /**
     * These views are resolved once in the constructor, so they stay the same across rebinds of
     * this holder.
     */
    val sepvVideoPlayer: PlayerView = itemView.findViewById(R.id.sepv_video_player)
    val mainMediaFrame: FrameLayout = itemView.findViewById(R.id.main_media_frame)
    val progressBar: ProgressBar = itemView.findViewById(R.id.progress_bar)
    /**
     * Assigned only in bindHolder; reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ll_exo_controller: LinearLayout
    lateinit var llProgressLayoutTemp: LinearLayout
    lateinit var videoTimerRunnable: Runnable
    val mainContentLayout: ConstraintLayout = itemView.findViewById(R.id.mainContentLayout)
    var handler = Handler()
    /**
     * Defaults to true and is overwritten from the element's data on each video bind.
     */
    var userVideoControl = true

    override fun initViews(itemView: View) {

    }

    override fun bindHolder(
        element: NbWidgetElement,
        callback: NbSectionWidgetAdapter.SectionWidgetAdapterCallback
    ) {
        // Registers this holder with the shared bus on every bind, before any element-type check.
        NbBusProvider.getInstance().register(this)
        // These views belong to the player's controller layout, so they are searched inside
        // sepvVideoPlayer rather than itemView.
        ll_exo_controller = sepvVideoPlayer.findViewById(R.id.ll_exo_controller)
        llProgressLayoutTemp = sepvVideoPlayer.findViewById(R.id.ll_progress_layout_temp)

        if (element is NbSectionVideoElement) {
            //Analytics for Play Video
            NbAnalytics.pushPlayTrainingVideo(sepvVideoPlayer.context)

            // Stored before the control-disable call below, which reads this field.
            this.userVideoControl = element.data.videoUserControl
            // START - EXO PLAYER IMPLEMENTATION
            sepvVideoPlayer.setUseController(true)
            // 10 * 1000 = 10,000 ms, so fast-forward and rewind each jump ten seconds.
            sepvVideoPlayer.setFastForwardIncrementMs(10 * 1000)
            sepvVideoPlayer.setRewindIncrementMs(10 * 1000)
            NbVideoPlayer.getInstance().setControlViewLayout(
                sepvVideoPlayer.findViewById(R.id.rl_parent_controls_exo_player))
            // Controls are disabled only when both conditions hold. With userVideoControl false
            // and an unvisited section this passes true. If either the element allows control or
            // the section was visited, it passes false.
            NbVideoPlayer.getInstance()
                .setControlDisable(!userVideoControl && !callback.isSectionVisited())
            NbVideoPlayer.getInstance().setProgressBar(progressBar)
            // The holder creates no player itself; the callback receives the URL plus the view,
            // frame and layout it needs for playback.
            callback.playVideoFile(
                element.data.url,
                sepvVideoPlayer,
                mainMediaFrame,
                null,
                mainContentLayout
            )
        }

        // Attached outside the type check, so the button opens fullscreen for any element bound
        // here.
        sepvVideoPlayer.findViewById<FrameLayout>(R.id.exo_fullscreen_button)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    callback.playVideoInFullScreen(
                        sepvVideoPlayer,
                        mainMediaFrame,
                        mainContentLayout
                    )
                }
            })

        // Only a bottom swipe does anything; left, right and top swipes are empty handlers.
        var detector = GestureDetector(
            sepvVideoPlayer.context,
            NbMyGestureDetector(object : NbMyGestureDetector.Callback{
                override fun onLeftSwipe() {
                }

                override fun onRightSwipe() {
                }

                override fun onTopSwipe() {
                }

                override fun onBottomSwipe() {
                    callback.playVideoInFullScreen(
                        sepvVideoPlayer,
                        mainMediaFrame,
                        mainContentLayout
                    )
                }
            }))

        sepvVideoPlayer.setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // The detector's result is returned, so the player consumes a touch only when the
                // detector reports it as handled.
                return detector.onTouchEvent(event)
            }

        })

    }

}
