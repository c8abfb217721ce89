package tech.seltabex.nbtraining.training.section

import android.view.View

class ShowAudioControlRunnable(val activity: NbTrainingSectionActivity) : Runnable {
    override fun run() {
        // Made visible with alpha reset to 0 first so each 200 ms run fades in from transparent.
        activity.audioControlsLayout?.visibility = View.VISIBLE
        activity.audioControlsLayout?.alpha = 0.0f
        activity.audioControlsLayout?.animate()?.alpha(1.0f)?.setDuration(200L)
            ?.setListener(ShowAudioControlAnimatorListener(this))
    }
}
