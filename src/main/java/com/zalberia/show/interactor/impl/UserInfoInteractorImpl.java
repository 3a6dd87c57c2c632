/*
 * Fetches the current user's profile from the server with a Volley GsonRequest, saves it locally
 * through AccountManager, and reports the outcome to whichever listener the constructor received.
 * Each constructor sets only one of the two listener fields, so every callback null-checks both.
 * The outer listener receives the inner user entity, while the other listener receives the whole
 * response object.
 */
package com.zalberia.show.interactor.impl;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalberia.show.bean.ResponseUserInfoEntity;
import com.zalberia.show.bean.UserInfoEntity;
import com.zalberia.show.interactor.IUserInfoInteractor;
import com.zalberia.show.listeners.IUserInfoListener;
import com.zalberia.show.listeners.IUserInfoOuterListener;
import com.zalberia.show.utils.net.GsonRequest;
import com.zalberia.show.utils.net.RequestManager;

public class UserInfoInteractorImpl implements IUserInfoInteractor {
    /**
     * Only one of these two fields is non-null in any instance, depending on which constructor
     * built it.
     */
    IUserInfoListener userInfoListener;
    IUserInfoOuterListener userInfoOuterListener;

    public UserInfoInteractorImpl(IUserInfoOuterListener userInfoOuterListener) {
        this.userInfoOuterListener = userInfoOuterListener;
    }

    public UserInfoInteractorImpl(IUserInfoListener userInfoListener) {
        this.userInfoListener = userInfoListener;
    }

    @Override
    public void getUserInfoFromServer() {
        GsonRequest<ResponseUserInfoEntity> qureyUserInfoGsonRequest
                = new GsonRequest<>("https://www.showapp.example/srv/service/user/info", null,
                ResponseUserInfoEntity.class,
                new Response.Listener<ResponseUserInfoEntity>() {
                    @Override
                    public void onResponse(ResponseUserInfoEntity userInfoObject) {
                        if (userInfoObject != null) {
                            // 更新本地
                            updateLocalUserInfo(userInfoObject.getObject());
                            if (null != userInfoOuterListener) {
                                userInfoOuterListener.notifyUserInfoUpdateSuccessListener(userInfoObject.getObject());
                            }
                            if (null != userInfoListener) {
                                userInfoListener.onSuccess(userInfoObject);
                            }
                        } else {
                            // A null parsed response notifies only the outer listener. The other
                            // listener gets no callback on this path.
                            if (null != userInfoOuterListener) {
                                userInfoOuterListener.notifyUserInfoUpdateFailedListener("");
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != userInfoOuterListener) {
                    userInfoOuterListener.notifyUserInfoUpdateFailedListener("");
                }
                if (null != userInfoListener) {
                    userInfoListener.onError();
                }
            }
        });
        // Volley sends the request asynchronously, so this method returns before any listener
        // runs.
        RequestManager.addRequest(qureyUserInfoGsonRequest, "query_userinfo");
    }

    @Override
    public void getUserInfoFromLocal() {
    }

    @Override
    public void updateLocalUserInfo(UserInfoEntity userInfoEntity) {
        // Writes through AccountManager, the same class the login flow uses to record social
        // credentials.
        AccountManager.updateLocalUserInfo(userInfoEntity);
    }

    @Override
    public void updateServerUserInfo(UserInfoEntity userInfoEntity) {
    }
}
