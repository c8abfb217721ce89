/*
 * Ties each notification type to the kind of entity it concerns: the constructor stores one
 * NbNoticeBoardElements value per constant, and getType returns it. Several types share a target.
 * For example, inbox and notice_post resolve to board, comment_post to notice, and course_assigned
 * to training.
 */
package tech.seltabex.nbcommon.model.enums;

public enum NbNotificationType {
    community_invite(NbNoticeBoardElements.community),
    board_invite(NbNoticeBoardElements.board),
    board_join(NbNoticeBoardElements.board),
    community_mod(NbNoticeBoardElements.community),
    board_mod(NbNoticeBoardElements.board),
    notice_post(NbNoticeBoardElements.board),
    custom_home(NbNoticeBoardElements.community),
    custom_board(NbNoticeBoardElements.board),
    inbox(NbNoticeBoardElements.board),
    custom_notice(NbNoticeBoardElements.notice),
    custom_task(NbNoticeBoardElements.task),
    task_post(NbNoticeBoardElements.task),
    custom_record(NbNoticeBoardElements.task),
    record_post(NbNoticeBoardElements.task),
    comment_post(NbNoticeBoardElements.notice),
    notice_post_issue(NbNoticeBoardElements.notice),
    notice_post_media(NbNoticeBoardElements.notice),
    ack_user(NbNoticeBoardElements.notice),
    location_track(NbNoticeBoardElements.notice),
    course_assigned(NbNoticeBoardElements.training),
    chapter_unlocked(NbNoticeBoardElements.training);

    /**
     * Set once by the constructor for each constant and never reassigned afterwards.
     */
    private NbNoticeBoardElements type;

    NbNotificationType(NbNoticeBoardElements type) {
        this.type = type;
    }

    public NbNoticeBoardElements getType() {
        return type;
    }
}
