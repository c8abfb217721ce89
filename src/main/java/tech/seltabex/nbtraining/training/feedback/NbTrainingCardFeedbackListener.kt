package tech.seltabex.nbtraining.training.feedback

/**
 * Callbacks for a training card's data changing and an edit field's focus changing.
 */
public interface NbTrainingCardFeedbackListener {

    public fun dataChanged()
    public fun editTextFocusChanged(hasFocus: Boolean)

}
