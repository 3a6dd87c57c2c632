/*
 * Requests one page of books by type and category, tagged for routing results.
 */
package com.zalberia.show.presenter;

public interface IBookListPresenter {
    void loadListData(String requestTag, int event_tag, String book_type, String book_category, int pageNo, boolean isSwipeRefresh);
}
