/*
 * Turns each app event into one analytics call. The public methods pick an NbAnalyticsEventsEnum
 * constant and name its properties, and push builds the map and hands it to
 * NbAnalyticsManager.pushTeamLevelEvents. Property keys are fixed strings shared across methods,
 * such as "TeamId" and "Count".
 */
package tech.seltabex.nbcommon.managers

import android.app.Application

/**
 * Names the login, onboarding, home and training events of NbAnalyticsEventsEnum and sends each,
 * with its own properties, through NbAnalyticsManager's team layer.
 */
object NbEventManager {

    /**
     * Forwards to NbAnalyticsManager.initialize, and nothing in this object checks that it ran.
     */
    fun initFlurry(app: Application) {
        NbAnalyticsManager.initialize(app)
    }

    /**
     * The event name sent is the enum constant's name, for example login_init, so renaming a
     * constant renames the event.
     */
    private fun push(event: NbAnalyticsEventsEnum, vararg properties: Pair<String, Any?>) {
        val data = HashMap<String, Any>()
        // Null values are dropped rather than stored: pushLoginDoneEvent(null) sends login_done
        // with an empty map, while pushLoginDoneEvent(false) sends IsEmail=false.
        properties.forEach { (key, value) -> if (value != null) data[key] = value }
        NbAnalyticsManager.pushTeamLevelEvents(event.name, data)
    }

    /**
     * The five login events take a nullable flag, so an unknown channel just omits IsEmail.
     */
    fun pushLoginInitiatedEvent(isEmail: Boolean?) = push(NbAnalyticsEventsEnum.login_init, "IsEmail" to isEmail)
    fun pushResendOtpEvent(isEmail: Boolean?) = push(NbAnalyticsEventsEnum.request_otp, "IsEmail" to isEmail)
    fun pushWrongOtpEnteredEvent(isEmail: Boolean?) = push(NbAnalyticsEventsEnum.verify_otp_fail, "IsEmail" to isEmail)
    fun pushLoginDoneEvent(isEmail: Boolean?) = push(NbAnalyticsEventsEnum.login_done, "IsEmail" to isEmail)
    fun pushLoginChangeContactEvent(isEmail: Boolean?) = push(NbAnalyticsEventsEnum.login_change_contact, "IsEmail" to isEmail)
    /**
     * Unlike the login events above, this flag is non-null, so IsEmail is always present.
     */
    fun pushNoTeamFoundChangeContactEvent(isEmail: Boolean) =
        push(NbAnalyticsEventsEnum.no_team_found_change_contact, "IsEmail" to isEmail)

    /**
     * Events without properties call push with no pairs, which sends an empty map.
     */
    fun pushAdminOnboardingStartedEvent() = push(NbAnalyticsEventsEnum.admin_onboarding_init)
    fun pushAdminOnboardingResumeEvent() = push(NbAnalyticsEventsEnum.admin_onboarding_resume)
    /**
     * Count is boxed as an Int in the map, and zero is kept, since only nulls are filtered out.
     */
    fun pushAdminPreonboardingDoneEvent(count: Int) = push(NbAnalyticsEventsEnum.admin_pre_onboarding_done, "Count" to count)
    fun pushAdminPreonboardingSkipEvent(count: Int) = push(NbAnalyticsEventsEnum.admin_pre_onboarding_skip, "Count" to count)
    fun pushAdminOnboardingInviteDone(count: Int) = push(NbAnalyticsEventsEnum.admin_onboarding_invite_done, "Count" to count)
    fun pushAdminOnboardingInviteSkip() = push(NbAnalyticsEventsEnum.admin_onboarding_invite_skip)
    fun pushAdminOnboardingWelcomeNoticeInit() = push(NbAnalyticsEventsEnum.admin_onboarding_set_welcome_notice_init)
    fun pushAdminOnboardingWelcomeNoticeResume() = push(NbAnalyticsEventsEnum.admin_onboarding_set_welcome_notice_resume)
    fun pushAdminOnboardingWelcomeNoticeDone(hasImage: Boolean) =
        push(NbAnalyticsEventsEnum.admin_onboarding_set_welcome_notice_done, "HasImage" to hasImage)
    fun pushAdminOnboardingWelcomeNoticeSkip() = push(NbAnalyticsEventsEnum.admin_onboarding_set_welcome_notice_skip)
    fun pushAdminOnboardingCompletedEvent() = push(NbAnalyticsEventsEnum.admin_onboarding_done)
    /**
     * A null screen drops the Screen key, leaving the exit event with no properties.
     */
    fun pushAdminOnboardingExitEvent(screen: String?) = push(NbAnalyticsEventsEnum.admin_onboarding_exit, "Screen" to screen)

    /**
     * Only the start and completion member events carry TeamId, and the steps between them send
     * none.
     */
    fun pushMemberOnboardingStartedEvent(teamId: Long) = push(NbAnalyticsEventsEnum.member_onboarding_init, "TeamId" to teamId)
    fun pushMemberPreonboardingDone(count: Int) = push(NbAnalyticsEventsEnum.member_pre_onboarding_done, "Count" to count)
    fun pushMemberPreonboardingSkip(count: Int) = push(NbAnalyticsEventsEnum.member_pre_onboarding_skip, "Count" to count)
    fun pushMemberWelcomeNoticeCommentDone() = push(NbAnalyticsEventsEnum.member_welcome_notice_comment_done)
    fun pushMemberWelcomeNoticeCommentSkip() = push(NbAnalyticsEventsEnum.member_welcome_notice_comment_skip)
    fun pushMemberWelcomeNoticeScrollClickEvent() = push(NbAnalyticsEventsEnum.member_welcome_notice_scroll_click)
    fun pushMemberOnboardingScrollVisibleEvent() = push(NbAnalyticsEventsEnum.member_welcome_notice_scroll_visible)
    fun pushMemberOnboardingCompletedEvent(teamId: Long) = push(NbAnalyticsEventsEnum.member_onboarding_done, "TeamId" to teamId)

    /**
     * All three keys are always sent, since none of the parameters is nullable.
     */
    fun pushViewHome(teamId: Long, hasImportants: Boolean, trainingCards: Int) =
        push(NbAnalyticsEventsEnum.view_home, "TeamId" to teamId, "HasImportants" to hasImportants, "TrainingCards" to trainingCards)

    /**
     * The training events from init through certificate view share TeamId and Chapters, and only
     * training_view omits HasScorm.
     */
    fun pushTrainingInit(teamId: Long, chapters: Int, hasScorm: Boolean) =
        push(NbAnalyticsEventsEnum.training_init, "TeamId" to teamId, "Chapters" to chapters, "HasScorm" to hasScorm)
    fun pushTrainingResume(teamId: Long, chapters: Int, hasScorm: Boolean) =
        push(NbAnalyticsEventsEnum.training_resume, "TeamId" to teamId, "Chapters" to chapters, "HasScorm" to hasScorm)
    fun pushTrainingView(teamId: Long, chapters: Int) =
        push(NbAnalyticsEventsEnum.training_view, "TeamId" to teamId, "Chapters" to chapters)
    fun pushTrainingDone(teamId: Long, chapters: Int, hasScorm: Boolean) =
        push(NbAnalyticsEventsEnum.training_done, "TeamId" to teamId, "Chapters" to chapters, "HasScorm" to hasScorm)
    fun pushTrainingViewExpired(teamId: Long, chapters: Int, hasScorm: Boolean) =
        push(NbAnalyticsEventsEnum.training_view_expired, "TeamId" to teamId, "Chapters" to chapters, "HasScorm" to hasScorm)
    fun pushTrainingCertificateView(teamId: Long, chapters: Int, hasScorm: Boolean) =
        push(NbAnalyticsEventsEnum.training_certificate_view, "TeamId" to teamId, "Chapters" to chapters, "HasScorm" to hasScorm)
    /**
     * The retry event swaps Chapters and HasScorm for CourseId.
     */
    fun pushTrainingFinishTryAgain(teamId: Long, courseId: Long) =
        push(NbAnalyticsEventsEnum.training_finish_try_again, "TeamId" to teamId, "CourseId" to courseId)
}
