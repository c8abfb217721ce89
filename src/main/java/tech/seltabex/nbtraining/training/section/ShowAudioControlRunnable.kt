package tech.seltabex.nbtraining.training.section

class ShowAudioControlRunnable(val activity: NbTrainingSectionActivity) : Runnable {
    override fun run() {
        // Alpha is reset to 1 first so each 200 ms run starts opaque.
        activity.audioControlsLayout?.alpha = 1.0f
        activity.audioControlsLayout?.animate()?.alpha(0.0f)?.setDuration(200L)
            ?.setListener(ShowAudioControlAnimatorListener(this))
    }
}
