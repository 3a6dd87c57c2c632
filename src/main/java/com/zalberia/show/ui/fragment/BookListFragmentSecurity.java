/*
 * Limits a BookListFragment list to logged-on users. On first visibility it sets the adapter's
 * show-my flag, then either runs the base first-visible load or, when logged off, clears the
 * toolbar category and the list and shows a no-logon view whose click opens LoginActivity. A row
 * click records the position and book, then pings the account. A successful ping opens
 * BookDetailActivity; an AuthFailureError asks the user to log in again, and any other error shows
 * a retry message.
 */
package com.zalberia.show.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalberia.show.bean.BookInfoEntity;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.ui.activity.BookDetailActivity;
import com.zalberia.show.ui.activity.LoginActivity;
import com.zalberia.show.ui.adapter.BookListAdapter;
import com.zalberia.show.ui.view.IBookListView;
import com.zalberia.show.utils.ToastUtils;

/**
 * 登录才能访问的列表页面
 */
public class BookListFragmentSecurity extends BookListFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        IBookListView,
        BookListAdapter.OnItemClickLitener {

    /**
     * Same key as the "bookType" literal used by BookCollectionFragment.newInstance.
     */
    private static final String ARG_BOOK_TYPE = "bookType";

    public static BookListFragmentSecurity newInstance(String book_type) {
        BookListFragmentSecurity fragment = new BookListFragmentSecurity();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_BOOK_TYPE, book_type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onFirstUserVisible() {
        // Set before either branch, so the flag holds whether or not a load follows.
        bookListAdapter.setIsShowMy(true);
        // 检测是否登录，未登录时显示提示，点击跳转到登录页面
        if(AccountManager.isLogOn()) {
            super.onFirstUserVisible();
        } else {
            // 没登陆 仅仅显示 无标题
            setToolbarCategory("");
            // Removes any rows already in the adapter, so a logged-off user sees none.
            bookListAdapter.clearBookList();
            toggleShowNoLogon(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginActivity.launch(mContext);
                }
            });
        }
    }

    @Override
    public void onItemClick(View view, int pos) {
        // The callback opens the book of this click, even when a later click comes before the ping
        // answers.
        currentBookPos = pos;
        final BookInfoEntity clickedBookInfoEntity = bookListAdapter.getBookInfoByPos(pos);
        // These fields may be overwritten by a later click before the ping answers; only the
        // launch relies on the captured local.
        currentBookInfoEntity = clickedBookInfoEntity;
        AccountManager.ping(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                BookDetailActivity.launch(mContext, clickedBookInfoEntity,
                        bookType);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports HTTP 401 and 403 answers as AuthFailureError, so only those get
                // the re-login message; timeouts and other failures get the generic one.
                if(error instanceof AuthFailureError) {
                    ToastUtils.showShort("您已长时间未操作，请重新登录");
                }else {
                    ToastUtils.showShort("打开出错，请稍后重试");
                }
            }
        });
    }
}
