/*
 * Comment-list callbacks: refresh and load-more each deliver a page entity, and sending or
 * deleting a comment each report success or failure.
 */
package com.zalberia.show.listeners;

import com.zalberia.show.bean.ResponseCommentListEntity;

public interface ICommentListener {
    void onLoadFailed(String msg);

    void onRefreshLoadSuccess(ResponseCommentListEntity data);

    void onLoadMoreSuccess(ResponseCommentListEntity data);

    void onSendCommentSuccess(String msg);

    void onSendCommentFailed(String msg);

    void onDeleteCommentSuccess();

    void onDeleteCommentFailed(String msg);
}
