package tech.seltabex.nbcommon.managers

/**
 * Basic app telemetry events.
 */

enum class NbAnalyticsEventsEnum {

    // "Login" page events
    login_init,
    /**
     * Constants are named in snake_case, and Enum.name returns that exact text, so renaming a
     * constant changes any string built from its name.
     */
    request_otp,
    verify_otp_fail,
    login_done,

    login_change_contact,

    no_team_found_change_contact,

    // Admin onboarding events
    admin_onboarding_init,
    admin_onboarding_resume,
    admin_pre_onboarding_done,

    admin_onboarding_invite_done,
    admin_pre_onboarding_skip,
    admin_onboarding_invite_skip,

    // events related to the `welcome notice`
    admin_onboarding_set_welcome_notice_init,
    admin_onboarding_set_welcome_notice_resume,
    admin_onboarding_set_welcome_notice_done,
    admin_onboarding_set_welcome_notice_skip,

    /**
     * Marks a finished admin flow; admin_onboarding_exit below covers leaving it partway.
     */
    admin_onboarding_done,

    // sent when admin exits onboarding mid flow.
    admin_onboarding_exit,

    // `member` onboarding events
    member_onboarding_init,
    member_pre_onboarding_done,
    member_pre_onboarding_skip,
    member_welcome_notice_comment_done,
    member_welcome_notice_comment_skip,
    member_onboarding_done,
    member_welcome_notice_scroll_visible,
    member_welcome_notice_scroll_click,
    /**
     * view_home sits in the member block but has no member_ prefix, so it is not limited to
     * onboarding by name.
     */
    view_home,


    //Events related initiating the training for the course...
    training_init,
    //Events related to resuming the training for the course...
    training_resume,
    //Events related to reviewing the training for the course...
    training_view,
    //Events related to the training course after completion...
    training_done,
    //Events related to view expired training course...
    training_view_expired,
    //Events related to view course certificate
    training_certificate_view,
    //Events related to downloading the course certificate
    training_certificate_download,
    //Events related to trying the training again after finishing it
    training_finish_try_again
}
