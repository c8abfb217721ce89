/*
 * Host callbacks for comments: deletion by id, paging from an offset, showing or hiding after a
 * delay, profiles and read counts.
 */
package tech.seltabex.nbhome.listener;

public interface NbCommentListener {
    void deleteComment(long commentId);

    void loadNextDataFromApi(int offset);

    void showComments(boolean show, long delay);

    void showProfile(long userId);

    void showReadCounts();
}
