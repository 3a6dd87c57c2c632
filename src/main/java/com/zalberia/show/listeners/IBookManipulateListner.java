/*
 * Result callbacks for actions on one book: collect, uncollect, delete, like, fetch details, fetch
 * the share password and change permission. Only collect and like failures carry a message, and
 * like also has a separate error path without one.
 */
package com.zalberia.show.listeners;

import com.zalberia.show.bean.BookInfoEntity;
import com.zalberia.show.bean.ResponseBookShareEntity;

/**
 * 图集操作Listener
 */
public interface IBookManipulateListner {
    void onCollectSuccess();

    void onCollectFailed(String msg);

    void onCancelCollectSuccess();

    void onDeleteSuccess();

    void onLikeSuccess();

    void onLikeFailed(String msg);

    void onLikeError();

    void onQuerySingleBookSuccess(BookInfoEntity bookInfo);

    void onQueryBookSharePassSuccess(String password);

    void onQueryBookSharePassFailed();

    void onUpdatePermissionSuccess(ResponseBookShareEntity response);

    void onUpdatePermissionFailed();
}
