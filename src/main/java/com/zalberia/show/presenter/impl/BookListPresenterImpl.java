/*
 * Mediates between a book-list view and the interactor that fetches pages: loadListData hands the
 * request to the interactor, which was built with this object as its BaseMultiLoadedListener. The
 * event tag passed in is what each callback receives and decides the outcome: a 266 success
 * replaces the list, a 276 success appends, and only 266 errors reach the view. An auth failure
 * marks the account logged out and broadcasts that before telling the view.
 */
package com.zalberia.show.presenter.impl;

import android.content.Context;

import com.zalberia.show.R;
import com.zalberia.show.bean.ResponseBookListEntity;
import com.zalberia.show.interactor.IBookListInteractor;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.interactor.impl.BookListInteractorImpl;
import com.zalberia.show.listeners.BaseMultiLoadedListener;
import com.zalberia.show.presenter.IBookListPresenter;
import com.zalberia.show.ui.view.IBookListView;
import com.zalberia.show.utils.net.UriHelper;

public class BookListPresenterImpl implements IBookListPresenter, BaseMultiLoadedListener<ResponseBookListEntity> {
    Context context;
    IBookListView bookListView;
    private IBookListInteractor mCommonListInteractor = null;

    public BookListPresenterImpl(Context context, IBookListView bookListView) {
        this.context = context;
        this.bookListView = bookListView;
        mCommonListInteractor = new BookListInteractorImpl(this);
    }

    @Override
    public void onSuccess(int event_tag, ResponseBookListEntity data) {
        bookListView.hideLoading();
        // A success with any tag other than 266 or 276 only hides the spinner.
        if (event_tag == 266) {
            bookListView.refreshListData(data);
        } else if (event_tag == 276) {
            bookListView.onLoadMoreSuccess(data);
        }
    }

    @Override
    public void onError(int event_tag, String msg) {
        bookListView.hideLoading();
        // Failures for any other tag, such as 276 load-more, show no message; the view only stops
        // loading.
        if (event_tag == 266) {
            bookListView.showError(msg);
        }
    }

    @Override
    public void onException(int event_tag, String msg) {
        bookListView.hideLoading();
        if (event_tag == 266) {
            bookListView.showException(msg);
        }
    }

    @Override
    public void onAuthException() {
        AccountManager.markLogout();
        AccountManager.sendLogoutBroadcast();
        bookListView.hideLoading();
        bookListView.showAuthException();
    }

    @Override
    public void loadListData(String requestTag, int event_tag, String book_type, String book_category, int pageNo, boolean isSwipeRefresh) {
        // Any indicator still showing is cleared first; a new blocking message is shown only for
        // non-swipe loads.
        bookListView.hideLoading();
        if (!isSwipeRefresh) {
            bookListView.showLoading(context.getString(R.string.common_loading_message));
        }
        // Page size is always UriHelper.PAGE_LIMIT; callers only choose the page number.
        mCommonListInteractor.getBookListData(requestTag, event_tag, book_type, book_category, UriHelper.PAGE_LIMIT, pageNo);
    }
}
