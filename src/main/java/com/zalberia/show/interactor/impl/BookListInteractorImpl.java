/*
 * Loads one page of books for a type and category through BookObservable. The result goes to a
 * shared loaded-listener. The caller's event_tag travels with both success and failure, so the
 * listener can tell which load, such as a refresh or a next page, produced the result.
 */
package com.zalberia.show.interactor.impl;

import com.zalberia.show.action.BookObservable;
import com.zalberia.show.bean.ResponseBookListEntity;
import com.zalberia.show.interactor.IBookListInteractor;
import com.zalberia.show.listeners.BaseMultiLoadedListener;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BookListInteractorImpl implements IBookListInteractor {

    private BaseMultiLoadedListener<ResponseBookListEntity> loadedListener = null;
    public BookListInteractorImpl(BaseMultiLoadedListener<ResponseBookListEntity> loadedListener){
        this.loadedListener = loadedListener;
    }

    @Override
    public void getBookListData(String requestTag, final int event_tag, String book_type, String book_category, int itemLimit, int page) {
        // Subscribing on the io scheduler keeps the fetch off the UI thread. observeOn the main
        // thread lets the listener touch views directly.
        BookObservable.getBookList(book_type, book_category, itemLimit, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBookListEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error, whatever its cause, becomes the same fixed retry prompt
                        // tagged with the original event_tag.
                        loadedListener.onException(event_tag, "加载异常,点击重试");
                    }

                    @Override
                    public void onNext(ResponseBookListEntity responseBookListEntity) {
                        loadedListener.onSuccess(event_tag, responseBookListEntity);
                    }
                });
    }
}
