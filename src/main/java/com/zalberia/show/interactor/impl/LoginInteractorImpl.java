/*
 * Signs the user in, either with account and password or through a social platform, and signs out.
 * Password login and social login both use an AuthRequest tagged "login". An empty response means
 * success. Otherwise the body goes to RequestErrorUtils.dealResponseError to get a message, with a
 * fixed fallback if that throws. Social login runs in two steps: login(Activity, platform) starts
 * OAuth in the social SDK, and its onComplete passes the returned credentials to loginByTokenAndId
 * for the server login. Logout does not use Volley; it runs an OkHttp call synchronously on the
 * calling thread.
 */
package com.zalberia.show.interactor.impl;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalberia.show.App;
import com.zalberia.show.interactor.ILoginInteractor;
import com.zalberia.show.listeners.ILoginListener;
import com.zalberia.show.utils.Common;
import com.zalberia.show.utils.EncryptUtil;
import com.zalberia.show.utils.net.AuthRequest;
import com.zalberia.show.utils.net.RequestErrorUtils;
import com.zalberia.show.utils.net.RequestManager;
import com.zalberia.show.utils.net.UriHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

import okhttp3.Request;

public class LoginInteractorImpl implements ILoginInteractor {

    ILoginListener loginListner = null;

    public LoginInteractorImpl(ILoginListener loginListner) {
        this.loginListner = loginListner;
    }

    @Override
    public void login(String account, String password) {
        Map<String, String> params = new ArrayMap<>();
        params.put("account", account);
        // The password is passed through EncryptUtil.encryptSHA256 before it is put into the form
        // parameters, so the server receives that output instead of the raw text.
        params.put("password", EncryptUtil.encryptSHA256(password));
        RequestManager.addRequest(new AuthRequest("https://www.service.example/srv/login", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (loginListner != null){
                    if (TextUtils.isEmpty(s)) {
                        loginListner.onLoginSuccess();
                    } else {
                        try {
                            // dealResponseError turns the error body into the message shown to the
                            // user. If it throws, a fixed retry message is used instead.
                            String error = RequestErrorUtils.dealResponseError(s);
                            loginListner.onLoginFailed(error);
                        }catch (Exception e){
                            loginListner.onLoginFailed("登录失败，请稍后重试");
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loginListner.onLoginException();
            }
        }), "login");
    }

    @Override
    public void login(Activity activity, final SHARE_MEDIA platform) {
        // Starts OAuth through the social SDK. An SDK error is printed and reported as an
        // exception.
        App.getSocialServiceController().doOauthVerify(activity, platform, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA share_media) {
                e.printStackTrace();
                loginListner.onLoginException();
            }

            @Override
            public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
                // Bundle.getString returns null for an absent key, so platforms that omit some of
                // these values pass nulls into the social login URL.
                String token = bundle.getString("access_token");
                String openid = bundle.getString("openid");
                String unionid = bundle.getString("unionid");
                String uid = bundle.getString("uid");
                loginByTokenAndId(share_media, token, openid,unionid,uid);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                loginListner.onLoginCancel();
            }
        });
    }

    public void loginByTokenAndId(final SHARE_MEDIA platform, final String token, final String openid, final String unionid, final String uid) {
        // Clears the shared Common.cookie before the social login request is queued.
        Common.cookie = null;
        RequestManager.addRequest(new AuthRequest(UriHelper.getSocialLoginUrl(platform,token,openid,unionid,uid),null,new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (TextUtils.isEmpty(s)){
                    // The social credentials are recorded only after the server accepts the login,
                    // before the listener is told.
                    AccountManager.recordSocialLoginInfo(token, openid, unionid, uid);
                    loginListner.onLoginSuccess();
                }else{
                    try {
                        String error = RequestErrorUtils.dealResponseError(s);
                        loginListner.onLoginFailed(error);
                    }catch (Exception e){
                        loginListner.onLoginFailed("登录失败");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                loginListner.onLoginException();
            }
        }),"login");
    }

    @Override
    public void logout() {
        // A plain OkHttp request to the logout endpoint. With no method set, the builder sends a
        // GET.
        Request request = new Request.Builder()
                .url("https://www.service.example/srv/logout")
                .build();
        try {
            // execute() blocks until the server replies, so this must run off the Android main
            // thread. Closing the response releases its connection. Any failure is only printed,
            // and no listener callback fires for logout.
            RequestManager.getOkHttpClient().newCall(request).execute().close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
