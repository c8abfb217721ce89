/*
 * Callbacks from notice content to its host, keyed by notice id: viewing, liking, commenting,
 * reposting, pinning, long-press handling and draft editing.
 */
package tech.seltabex.nbcommon.listener;

public interface NbContentListener {

    void showNotice(long noticeId);

    /**
     * Takes a boxed Long, so the owner id can be null, unlike the primitive ids elsewhere.
     */
    void showProfile(Long ownerId);

    void unlikeNotice(long noticeId) ;

    void likeNotice(long noticeId) ;

    void postComment(long noticeId, boolean showKeyboard) ;

    void postLongPressed(long noticeId) ;

    void repostNotice(long noticeId);

    void editDraft(long noticeId, long draftId);

    void pinNotice(long noticeId);

    void unpinNotice(long noticeId) ;

}
