/*
 * Plays one video in an ExoPlayer PlayerView through the shared NbVideoPlayer instance. Callers
 * build the launch intent with one of the getIntent overloads, passing either a url string or a
 * Uri. onCreate sets the layout, then initViews binds the views, initializes NbVideoPlayer and
 * adds it as a lifecycle observer, then playVideo hands the control layout, progress bar and
 * player to the view, sets the source and starts playback. initViews must come before playVideo,
 * which reads the lateinit views it binds.
 */
package tech.seltabex.nbhome.notice

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity

import com.google.android.exoplayer2.ui.PlayerView

import android.widget.ProgressBar
import android.widget.RelativeLayout

import tech.seltabex.nbcommon.ui.NbVideoPlayer
import tech.seltabex.nbhome.R

@Keep
class NbVideoViewExoActivity : AppCompatActivity() {

    lateinit var sepvVideoPlayer: PlayerView
    lateinit var progressBar: ProgressBar

    companion object {
        const val VIDEO_URL_KEY = "io.nb.nbchat.helperActivities.VIDEO_URL_KEY"
        const val IMAGE_URI_KEY = "io.nb.nbchat.helperActivities.IMAGE_URI_KEY"

        fun getIntent(context: Context, videoUrl: String): Intent {
            val intent = Intent(context, NbVideoViewExoActivity::class.java)
            intent.putExtra(VIDEO_URL_KEY, videoUrl)

            return intent
        }

        fun getIntent(context: Context, videoUri: Uri): Intent {
            val intent = Intent(context, NbVideoViewExoActivity::class.java)
            // The Uri overload stores its value under IMAGE_URI_KEY, which playVideo checks before
            // the url key.
            intent.putExtra(IMAGE_URI_KEY, videoUri)
            return intent
        }
    }

    private fun initViews() {
        sepvVideoPlayer = findViewById(R.id.sepv_video_player)
        progressBar = findViewById(R.id.progress_bar)

        sepvVideoPlayer.useController = true
        // Fast-forward and rewind each jump 10000 ms, that is 10 seconds.
        sepvVideoPlayer.setFastForwardIncrementMs(10000)
        sepvVideoPlayer.setRewindIncrementMs(10000)

        NbVideoPlayer.initialize(this, object : NbVideoPlayer.VideoCallbacks {
            // The callbacks are empty, so dialog and completion events change nothing in this
            // activity.
            override fun onVideoDialogClosed() {
            }

            override fun onVideoComplete(complete: Boolean) {
            }

            override fun onVideoDialogOpened() {
            }
        })
        // The NbVideoPlayer instance receives this activity's lifecycle events.
        this.lifecycle.addObserver(NbVideoPlayer.getInstance())
    }

    private fun playVideo() {
        val controlView =
            sepvVideoPlayer.findViewById<RelativeLayout>(R.id.rl_parent_controls_exo_player)
        NbVideoPlayer.getInstance().setControlViewLayout(controlView)
        NbVideoPlayer.getInstance().setControlDisable(false)

        NbVideoPlayer.getInstance().setProgressBar(progressBar)

        NbVideoPlayer.getInstance().hideFullScreenIcon()

        // The view shows the shared player's output and controls.
        sepvVideoPlayer.player = NbVideoPlayer.getInstance().getPlayer()

        val imageUri: Uri? = intent.getParcelableExtra(IMAGE_URI_KEY)

        // A Uri extra takes priority, so when both extras are set the url string is ignored.
        if (imageUri != null) {
            NbVideoPlayer.getInstance().setUri(imageUri, false)
        } else {
            val videoUrl = intent.getStringExtra(VIDEO_URL_KEY)
            // If neither extra gives a source, no uri is set, yet playVideo is still called.
            if (!TextUtils.isEmpty(videoUrl)) {
                NbVideoPlayer.getInstance().setUri(Uri.parse(videoUrl), false)
            }
        }

        NbVideoPlayer.getInstance().playVideo()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.nb_a_video_view_exo)

        initViews()
        playVideo()
    }
}
