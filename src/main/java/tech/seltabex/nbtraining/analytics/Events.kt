package tech.seltabex.nbtraining.analytics

/**
 * These are the event names recorded by analytics. Changing a value changes the recorded name;
 * renaming a constant does not.
 */
object Events {
    // Start of page view events.
    const val EVENT_VIEW_TRAINING = "View_Training"
    const val EVENT_VIEW_COMPLETED_TRAINING = "View_Completed_Training"
    // End of page view events.

    // Start of training events.
    const val EVENT_START_TRAINING = "Start_Training"
    const val EVENT_PAUSE_TRAINING = "Pause_Training"
    const val EVENT_RESUME_TRAINING = "Resume_Training"
    const val EVENT_COMPLETE_TRAINING = "Complete_Training"
    const val EVENT_TRAINING_PLAY_VIDEO = "Training_Play_Video"
    const val EVENT_TRAINING_LOW_SPACE_IN_MOBILE = "Training_Low_Space"
    // End of training events.


    // Start of setting events
    const val EVENT_SET_LANGUAGE = "Set_Language"
    const val EVENT_SWITCH_LANGUAGE = "Switch_Language"
    // End of setting events
}
