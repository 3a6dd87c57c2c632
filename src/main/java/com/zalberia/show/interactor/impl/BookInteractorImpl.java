/*
 * Sends book actions and queries as queued Volley requests through RequestManager, each with a
 * string tag. Each one reports its outcome to the single listener given to the constructor. The
 * actions are like, collect, uncollect, delete, set visibility, fetch details and fetch the share
 * pass. Several handlers treat an empty response body as success and a non-empty body as an error
 * payload. The others parse the body as JSON or check it with AuthUtils. Results arrive later in
 * Volley callbacks, so the listener must still be usable when a request finishes.
 */
package com.zalberia.show.interactor.impl;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalberia.show.App;
import com.zalberia.show.R;
import com.zalberia.show.bean.ResponseBookInfoEntity;
import com.zalberia.show.bean.ResponseBookShareEntity;
import com.zalberia.show.config.Constants;
import com.zalberia.show.interactor.IBookInteractor;
import com.zalberia.show.listeners.IBookManipulateListner;
import com.zalberia.show.ui.utils.AuthUtils;
import com.zalberia.show.utils.net.FormRequest;
import com.zalberia.show.utils.net.GsonRequest;
import com.zalberia.show.utils.net.RequestManager;
import com.zalberia.show.utils.net.UriHelper;

import org.json.JSONObject;

public class BookInteractorImpl implements IBookInteractor {
    /**
     * Receives every result of this class. It is set once in the constructor and read from all
     * response and error callbacks.
     */
    IBookManipulateListner listener;
    public BookInteractorImpl(IBookManipulateListner listener){
        this.listener = listener;
    }

    @Override
    public void likeBook(String bookId) {

        // Success is decided by AuthUtils.parseResponse rather than by an empty body. If it
        // returns empty text, the like succeeded. Otherwise that text is passed on as the failure
        // message.
        RequestManager.addRequest(new FormRequest(UriHelper.getPostLikeUrl(bookId), null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String authError = AuthUtils.parseResponse(s);
                if (!TextUtils.isEmpty(authError)){
                    listener.onLikeFailed(authError);
                }else {
                    listener.onLikeSuccess();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A transport or HTTP error reaches the listener without any message, unlike the
                // parsed failure above.
                listener.onLikeError();
            }
        }), "post_collect");
    }

    @Override
    public void collectBook(String bookId) {
        RequestManager.addRequest(new FormRequest(UriHelper.getPostCollectUrl(bookId), null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // An empty body is the only success signal for collecting.
                if (TextUtils.isEmpty(s)) {
                    listener.onCollectSuccess();
                }else{
                    // A non-empty body reports failure only when interceptResponseAuthError
                    // returns true. The message joins a fixed prefix with the may_nologon_tip
                    // string resource. For any other non-empty body the listener hears nothing.
                    if(AuthUtils.interceptResponseAuthError(s)){
                        listener.onCollectFailed("收藏失败，"+App.getInstance().getString(R.string.may_nologon_tip));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onCollectFailed("收藏失败");
            }
        }), "post_collect");
    }

    @Override
    public void cancelCollectBook(String bookId) {
        // Uses the same URL as collect, sent as DELETE. Only an empty body reports success; other
        // bodies produce no callback, and network errors report a failure.
        RequestManager.addRequest(new FormRequest(Request.Method.DELETE,UriHelper.getPostCollectUrl(bookId), null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (TextUtils.isEmpty(s)) {
                    listener.onCancelCollectSuccess();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onCollectFailed("取消收藏失败");
            }
        }), "post_collect");
    }

    @Override
    public void deleteBook(String bookId) {
        // Sent as DELETE. An empty body calls onDeleteSuccess. A non-empty body or a network error
        // leaves the listener without a callback.
        RequestManager.addRequest(new FormRequest(Request.Method.DELETE,UriHelper.getDeleteBookUrl(bookId), null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (TextUtils.isEmpty(s)) {
                    listener.onDeleteSuccess();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }), "delete_book");
    }

    @Override
    public void setBookPermission(String bookId, final Constants.PERMISSION_STATUS status) {
        RequestManager.addRequest(new FormRequest(UriHelper.getSetPermissionUrl(bookId, status),null,new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // For any non-private status the body is parsed as share info. A parsed entity is
                // reported and ends the handler here; a body that is not JSON fails below.
                if (status.getValue() != Constants.PERMISSION_STATUS.PRIVATE.getValue() && !TextUtils.isEmpty(s)) {
                    ResponseBookShareEntity entity = null;
                    try {
                        // A JsonSyntaxException is printed and leaves entity null, so control
                        // falls through to the checks below.
                        entity = new Gson().fromJson(s, ResponseBookShareEntity.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    if(entity != null){
                        listener.onUpdatePermissionSuccess(entity);
                        return;
                    }
                }
                // Outcomes: PRIVATE with an empty body gives success with a null entity. PRIVATE
                // with any body gives failure. A non-private status with an empty body skips
                // parsing and fails here. A non-private status with an unparseable body, or JSON
                // that yields null, also fails. Statuses are compared by getValue(), not by enum
                // identity.
                if (status.getValue() == Constants.PERMISSION_STATUS.PRIVATE.getValue() && TextUtils.isEmpty(s)){
                    listener.onUpdatePermissionSuccess(null);
                }else{
                    listener.onUpdatePermissionFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onUpdatePermissionFailed();
            }
        }),"set_permission");
    }

    @Override
    public void getSingleBookInfo(String bookId) {
        // GsonRequest parses the reply into ResponseBookInfoEntity, and only its getObject()
        // payload reaches the listener. Errors produce no callback.
        RequestManager.addRequest(new GsonRequest<ResponseBookInfoEntity>(UriHelper.getSingleBookInfoUrl(bookId), null, ResponseBookInfoEntity.class, new Response.Listener<ResponseBookInfoEntity>() {
            @Override
            public void onResponse(ResponseBookInfoEntity responseBookInfoEntity) {
                listener.onQuerySingleBookSuccess(responseBookInfoEntity.getObject());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }), "query_single_book");
    }

    @Override
    public void getBookPass(String shareCode) {
        // Expects a JSON object whose "object" field holds the pass as a string. An empty body,
        // invalid JSON or a missing field each call onQueryBookSharePassFailed.
        RequestManager.addRequest(new FormRequest(Request.Method.GET,UriHelper.getBookPassUrl(shareCode),null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (!TextUtils.isEmpty(s)){
                    try {
                        JSONObject object = new JSONObject(s);
                        String pass = object.getString("object");
                        listener.onQueryBookSharePassSuccess(pass);
                    }catch (Exception e){
                        e.printStackTrace();
                        listener.onQueryBookSharePassFailed();
                    }
                }else{
                    listener.onQueryBookSharePassFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                listener.onQueryBookSharePassFailed();
            }
        }), "get_share_info");
    }
}
