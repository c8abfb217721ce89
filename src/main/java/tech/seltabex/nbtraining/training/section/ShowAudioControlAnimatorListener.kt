package tech.seltabex.nbtraining.training.section

import android.animation.Animator
import android.view.View

class ShowAudioControlAnimatorListener(private val runnable: ShowAudioControlRunnable) :
    Animator.AnimatorListener {

    override fun onAnimationRepeat(animator: Animator) {
    }

    /**
     * Only the end callback acts; the other three are no-ops. The shown controls stay visible.
     */
    override fun onAnimationEnd(animator: Animator) {
        runnable.activity.audioControlsLayout?.visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
    }
}
