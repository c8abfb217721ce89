/*
 * Animator listener that sets the audio controls to GONE when the fade-out started by
 * ResetAudioControlRunnable ends; the other callbacks do nothing.
 */
package tech.seltabex.nbtraining.training.section

import android.animation.Animator
import android.view.View

class ResetAudioControlAnimatorListener(private val runnable: ResetAudioControlRunnable) :
    Animator.AnimatorListener {

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
        runnable.activity.audioControlsLayout?.visibility = View.GONE
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
    }
}
