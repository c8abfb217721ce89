/*
 * Fades the audio controls from opaque to transparent over 200 ms, after which the listener
 * removes them.
 */
package tech.seltabex.nbtraining.training.section

class ResetAudioControlRunnable(val activity: NbTrainingSectionActivity) : Runnable {
    override fun run() {
        activity.audioControlsLayout?.alpha = 1.0f
        activity.audioControlsLayout?.animate()?.alpha(0.0f)?.setDuration(200L)
            ?.setListener(ResetAudioControlAnimatorListener(this))
    }
}
