/*
 * Declares one paged book-list request with caller-given tags, type, category, limit and page.
 */
package com.zalberia.show.interactor;

public interface IBookListInteractor {
    void getBookListData(String requestTag, int event_tag, String book_type, String book_category, int itemLimit, int page);
}
