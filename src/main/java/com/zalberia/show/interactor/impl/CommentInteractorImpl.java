/*
 * Lists, posts and deletes comments on a book through Volley requests queued in RequestManager.
 * Each outcome is reported to the ICommentListener given at construction. Listing uses GsonRequest
 * to parse a typed ResponseCommentListEntity and sends the result to a refresh or load-more
 * callback depending on event_tag. Posting sends a JSON body and expects a JSON reply carrying the
 * new comment id. Deletion treats an empty body as success. Failure callbacks mostly pass an empty
 * message, so the listener must supply its own text.
 */
package com.zalberia.show.interactor.impl;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalberia.show.App;
import com.zalberia.show.R;
import com.zalberia.show.bean.ResponseCommentListEntity;
import com.zalberia.show.interactor.ICommentInteractor;
import com.zalberia.show.listeners.ICommentListener;
import com.zalberia.show.ui.utils.AuthUtils;
import com.zalberia.show.utils.net.FormRequest;
import com.zalberia.show.utils.net.GsonRequest;
import com.zalberia.show.utils.net.JsonRequestStringResponse;
import com.zalberia.show.utils.net.RequestManager;
import com.zalberia.show.utils.net.UriHelper;

import org.json.JSONObject;

public class CommentInteractorImpl implements ICommentInteractor {

    ICommentListener commentListner = null;

    public CommentInteractorImpl(ICommentListener commentListner){
        this.commentListner = commentListner;
    }

    @Override
    public void getCommnentList(final int event_tag, String bookId, int itemLimit, int pageNo) {
        // The URL carries the book id, page size and page number. Paging is fully driven by the
        // caller's itemLimit and pageNo.
        String url = UriHelper.getCommentListUrl(bookId,itemLimit,pageNo);
        RequestManager.addRequest(new GsonRequest<ResponseCommentListEntity>(url, null, ResponseCommentListEntity.class, new Response.Listener<ResponseCommentListEntity>() {
            @Override
            public void onResponse(ResponseCommentListEntity responseCommentListEntity) {
                // A null parsed entity is reported as a load failure. A non-null entity with an
                // event_tag other than the two handled values is silently dropped.
                if (null != responseCommentListEntity){
                    // 266: refresh, 276: load more
                    if (event_tag == 266) {
                        commentListner.onRefreshLoadSuccess(responseCommentListEntity);
                    } else if (event_tag == 276) {
                        commentListner.onLoadMoreSuccess(responseCommentListEntity);
                    }
                }else{
                    commentListner.onLoadFailed("");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                commentListner.onLoadFailed("");
            }
        }), "query_comment");
    }

    @Override
    public void sendComment(final String bookId,String content) {
        String url = UriHelper.getSendCommentUrl(bookId);
        // The request body is a JSON object with a single "content" field. The outer try covers
        // both building this object and queuing the request. An exception there is only printed
        // and no callback fires.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("content",content);
            RequestManager.addRequest(new JsonRequestStringResponse(url, jsonObject, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // An empty reply produces no callback, so the sender gets neither success nor
                    // failure in that case.
                    if (!TextUtils.isEmpty(s)){
                        try {
                            JSONObject object = new JSONObject(s);
                            // The new comment id is read as a string from the reply's "object"
                            // field.
                            String commentId = object.getString("object");
                            commentListner.onSendCommentSuccess(commentId);
                        }catch (Exception e){
                            e.printStackTrace();
                            // When the reply is not the expected JSON, it is checked for an auth
                            // error. If one is found, the failure carries the may_nologon_tip
                            // string. Otherwise the message is empty.
                            if (AuthUtils.interceptResponseAuthError(s)){
                                commentListner.onSendCommentFailed(App.getInstance().getString(R.string.may_nologon_tip));
                            }else{
                                commentListner.onSendCommentFailed("");
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    commentListner.onSendCommentFailed("");
                }
            }),"send_comment");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void deleteComment(String commentId) {
        String url = UriHelper.getDeleteCommentUrl(commentId);
        // Sent as DELETE. An empty reply means deleted, and any reply text or network error means
        // failure with an empty message.
        RequestManager.addRequest(new FormRequest(Request.Method.DELETE,url, "", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (TextUtils.isEmpty(s)){
                    commentListner.onDeleteCommentSuccess();
                }else {
                    commentListner.onDeleteCommentFailed("");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                commentListner.onDeleteCommentFailed("");
            }
        }),"delete_comment");
    }
}
