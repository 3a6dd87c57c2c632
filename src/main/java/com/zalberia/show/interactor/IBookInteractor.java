/*
 * Declares the book actions. Every method returns void, so a caller gets no result from the call
 * itself.
 */
package com.zalberia.show.interactor;

import com.zalberia.show.config.Constants;

public interface IBookInteractor {
    void likeBook(String bookId);

    void collectBook(String bookId);

    void cancelCollectBook(String bookId);

    void deleteBook(String bookId);

    void setBookPermission(String bookId, Constants.PERMISSION_STATUS status);

    void getSingleBookInfo(String bookId);

    void getBookPass(String shareCode);
}
