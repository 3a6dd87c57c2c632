/*
 * Declares comment listing, sending and deleting; each method returns void.
 */
package com.zalberia.show.interactor;

public interface ICommentInteractor {
    void getCommnentList(int event_tag, String bookId, int itemLimit, int pageNo);

    void sendComment(String bookId, String content);

    void deleteComment(String commentId);
}
