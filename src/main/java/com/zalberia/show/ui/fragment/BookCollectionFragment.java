/*
 * Shows a book list for a logged-on user on top of BookListFragment. It creates its own presenter
 * after the base views are set up, then starts the first load at once. With a network and a
 * logged-on user, the load is posted on the swipe layout 200 ms later. Without a login it shows
 * the no-logon view, and a click there runs the same load; without a network it shows the network
 * error view. A successful un-collect resets the bookmark icon and removes the current book from
 * the adapter.
 */
package com.zalberia.show.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalberia.show.R;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.presenter.impl.BookListPresenterImpl;
import com.zalberia.show.utils.net.NetUtils;

/**
 * 收藏fragment
 */
public class BookCollectionFragment extends BookListFragment {

    /**
     * Passing the type through arguments lets it survive when the system re-creates the fragment.
     */
    public static BookCollectionFragment newInstance(String book_type) {
        BookCollectionFragment fragment = new BookCollectionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookType", book_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View getLoadingTargetView() {
        return swipeRefreshLayout;
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        // Created after super.initViewsAndEvents and before onFirstUserVisible below, which calls
        // loadListData on it.
        bookListPresenter = new BookListPresenterImpl(mContext, this);
        // The subclass only defers to DefaultItemAnimator, so removals use the default animation.
        recyclerView.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean animateRemove(RecyclerView.ViewHolder holder) {
                return super.animateRemove(holder);
            }
        });

        // Called directly, so the load starts as soon as the views are ready.
        onFirstUserVisible();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void onFirstUserVisible() {
        if (NetUtils.isNetworkConnected()) {
            if (AccountManager.isLogOn() && swipeRefreshLayout != null) {
                // currentPage, bookType and bookCategory are read when the runnable runs, 200 ms
                // after posting, not when it is posted.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bookListPresenter.loadListData(
                                TAG_LOG,
                                266,
                                bookType,
                                bookCategory,
                                currentPage, false);
                    }
                }, 200L);
            } else {
                // A click here runs the load without checking the login again.
                toggleShowNoLogon(true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bookListPresenter.loadListData(
                                TAG_LOG,
                                266,
                                bookType,
                                bookCategory,
                                currentPage, false);

                    }
                });
            }
        } else {
            toggleNetworkError(true, null);
        }
    }

    @Override
    public void onCancelCollectSuccess() {
        showToast("取消收藏成功");
        if (ivCollect != null) {
            ivCollect.setImageResource(R.drawable.ic_bookmark_normal);
        }
        // Removes the row at currentBookPos, so that field must still hold the position of the
        // book just un-collected when this callback arrives.
        bookListAdapter.deleteSingleItem(currentBookPos);
    }

}
