/*
 * Logs a user in through a three-step ticket exchange with an SSO server, using either an account
 * and password or the result of a social-platform OAuth flow. The ticket and session cookies end
 * up in the static fields Common.TGT and Common.cookieList. Each step is a blocking OkHttp call. A
 * POST gets a granting ticket from the Location header, a second POST trades it for a service
 * ticket, and a GET with that ticket returns Set-Cookie headers. The public login methods run this
 * on a new thread and post result code 1, 2 or 3 to a MyHandler, which calls the stored
 * ILoginListener.
 */
package com.zalberia.show.interactor.impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalberia.show.App;
import com.zalberia.show.interactor.ILoginInteractor;
import com.zalberia.show.listeners.ILoginListener;
import com.zalberia.show.utils.Common;
import com.zalberia.show.utils.EncryptUtil;
import com.zalberia.show.utils.net.RequestManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import timber.log.Timber;

public class LoginInteractorImpl2 implements ILoginInteractor {
    /**
     * Receives every login outcome. It is set only by the one-argument constructor and is read by
     * MyHandler and by the OAuth callbacks.
     */
    ILoginListener loginListner = null;

    public LoginInteractorImpl2() {
    }

    public LoginInteractorImpl2(ILoginListener loginListner) {
        this.loginListner = loginListner;
    }

    /**
     * Blocks the calling thread for three requests in a row, so it must run off the main thread.
     * It returns false only when the first request does not answer 201, and throws IOException
     * when either later step is not successful. On success Common.TGT and Common.cookieList hold
     * the new session.
     */
    public boolean performLogin(String account, String password) throws Exception {
        String tgtPath = "https://sso.showapp.example//v1/tickets";
        Request request;
        FormBody.Builder formEncodingBuilder;
        RequestBody formBody;
        Response response;
        ResponseBody responseBody;

        // 成功时返回 201，TGT 位于 Location 头的最后一段
        String encryptedPass = EncryptUtil.encryptSHA256(password);
        // The password goes out as its SHA-256 digest from EncryptUtil, not as plain text, with
        // the account name as the other form field.
        formEncodingBuilder = new FormBody.Builder();
        formEncodingBuilder.add("username", account);
        formEncodingBuilder.add("password", encryptedPass);
        formBody = formEncodingBuilder.build();
        request = new Request.Builder().url(tgtPath).post(formBody).build();
        response = RequestManager.getOkHttpClient().newCall(request).execute();
        int code = response.code();
        // Any status other than 201 counts as rejected credentials: the response is closed and
        // false is returned, which login turns into message 2.
        if (201 != code) {
            response.close();
            return false;
        }

        String location = response.header("Location");
        responseBody = response.body();
        // Only the Location header is needed here, so the body is closed at once to release the
        // connection.
        responseBody.close();

        // Takes the text after the last slash, so a Location ending in /tickets/ABC-1 gives ABC-1.
        // It is kept in Common.TGT for later ticket requests.
        String tgt = location.substring(location.lastIndexOf("/") + 1);
        Common.TGT = tgt;
        // The granting ticket becomes the last path segment, and POSTing the service URL to it
        // asks for a service ticket, which comes back as the whole response body.
        String stPath = "https://sso.showapp.example//v1/tickets/" + tgt;
        formEncodingBuilder = new FormBody.Builder();
        formEncodingBuilder.add("service", "https://www.showapp.example/srv/login/cas");
        formBody = formEncodingBuilder.build();
        request = new Request.Builder().url(stPath).post(formBody).build();
        response = RequestManager.getOkHttpClient().newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        responseBody = response.body();
        // The body text is used unchanged as the ticket query parameter below, with no trimming or
        // decoding.
        String st = responseBody.string();
        responseBody.close();

        String cookiePath = "https://www.showapp.example/srv/login/cas?ticket=" + st;
        request = new Request.Builder().url(cookiePath).build();
        // Calling the service login URL with the ticket opens the web session, and its Set-Cookie
        // headers are what gets stored.
        response = RequestManager.getOkHttpClient().newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        response.body().close();
        // Copies every Set-Cookie value into a new list, replacing any list left by an earlier
        // login.
        Common.cookieList = new ArrayList<>(response.headers("Set-Cookie"));
        return true;
    }

    @Override
    public void login(final String account, final String pass) {
        final MyHandler myHandler = new MyHandler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isSucess = LoginInteractorImpl2.this.performLogin(account, pass);
                    if (isSucess) {
                        myHandler.sendEmptyMessage(1);
                    } else {
                        myHandler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(3);
                }
            }
        }).start();
    }


    @Override
    public void login(final Activity activity, final SHARE_MEDIA share_media) {
        App.getSocialServiceController().doOauthVerify(activity, share_media,
                new SocializeListeners.UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onError(SocializeException e, SHARE_MEDIA platform) {
                        e.printStackTrace();
                        loginListner.onLoginException();
                    }

                    @Override
                    public void onComplete(Bundle value, final SHARE_MEDIA platform) {
                        final String access_token = value.getString("access_token");
                        final String openid = value.getString("openid");
                        final String unionid = value.getString("unionid");
                        final String uid = value.getString("uid");

                        Timber.e("doOauthVerify onComplete");
                        // For QQ the OAuth bundle already holds the token and openid the server
                        // needs, so login starts directly. Every other platform first fetches
                        // platform info.
                        if (SHARE_MEDIA.QQ.ordinal() == platform.ordinal()) {
                            performlLoginByTokenAndId(platform, access_token, openid, unionid, uid);
                        } else {
                            performGetWebAccessToken(activity, platform, uid, openid, access_token);
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Timber.e("doOauthVerify onCancel");
                        loginListner.onLoginCancel();
                    }
                });
    }

    /**
     * 获取平台信息（新浪取 access_token，微信取 unionid）后登录
     */
    private void performGetWebAccessToken(final Activity activity, final SHARE_MEDIA platform,
                                          final String uid, final String openid, final String accessToken) {
        App.getSocialServiceController().getPlatformInfo(activity, platform, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // A non-200 status or a null info map ends the flow through onLoginException
                // rather than onLoginFailed.
                if (status != 200 || info == null) {
                    loginListner.onLoginException();
                    return;
                }
                String access_token = "";
                // For SINA the token comes from the info map and only uid is passed on. Any other
                // platform is sent as WEIXIN, keeping the OAuth token and openid and taking only
                // unionid from the info map.
                if (platform.ordinal() == SHARE_MEDIA.SINA.ordinal()) {
                    access_token = (String) info.get("access_token");
                    performlLoginByTokenAndId(SHARE_MEDIA.SINA, access_token, "", "", uid);
                } else {
                    String unionid = (String) info.get("unionid");
                    performlLoginByTokenAndId(SHARE_MEDIA.WEIXIN, accessToken, openid, unionid, "");
                }
            }
        });
    }

    /**
     * Runs loginByTokenAndId on a new thread and uses the same handler codes as login. On success
     * it also records the social credentials through AccountManager before signalling success.
     */
    public void performlLoginByTokenAndId(final SHARE_MEDIA platform, final String access_token,
                                          final String openid, final String unionid, final String uid) {
        final MyHandler myHandler = new MyHandler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isSucess = LoginInteractorImpl2.this.loginByTokenAndId(platform, access_token, openid, unionid, uid);
                    if (isSucess) {
                        AccountManager.recordSocialLoginInfo(access_token, openid, unionid, uid);
                        myHandler.sendEmptyMessage(1);
                    } else {
                        myHandler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(3);
                }
            }
        }).start();
    }

    /**
     * Follows the same ticket sequence as performLogin, except that the first step posts platform
     * credentials to the OAuth ticket endpoint. A platform other than WEIXIN, QQ or SINA adds no
     * fields, so the form is empty.
     */
    public boolean loginByTokenAndId(SHARE_MEDIA platform, String access_token, String openid, String unionid, String uid) throws Exception {
        String tgtPath = "https://sso.showapp.example/v1/oauth/tickets/";
        Request request;
        FormBody.Builder formEncodingBuilder;
        RequestBody formBody;
        Response response;
        formEncodingBuilder = new FormBody.Builder();
        switch (platform) {
            case WEIXIN:
                formEncodingBuilder.add("access_token", access_token);
                // client_name tells the server which platform's credentials follow. WEIXIN also
                // sends unionid and openid, QQ sends openid, and SINA sends uid.
                formEncodingBuilder.add("client_name", "WeixinClient");
                formEncodingBuilder.add("unionid", unionid);
                formEncodingBuilder.add("openid", openid);
                break;
            case QQ:
                formEncodingBuilder.add("access_token", access_token);
                formEncodingBuilder.add("client_name", "QQClient");
                formEncodingBuilder.add("openid", openid);
                break;
            case SINA:
                formEncodingBuilder.add("access_token", access_token);
                formEncodingBuilder.add("client_name", "WeiboClient");
                formEncodingBuilder.add("uid", uid);
                break;
        }
        formBody = formEncodingBuilder.build();

        request = new Request.Builder().url(tgtPath).post(formBody).build();
        response = RequestManager.getOkHttpClient().newCall(request).execute();
        response.close();
        // Status and headers are held on the Response object, so they can still be read after
        // close. Only the body is released.
        int code = response.code();
        if (201 != code) {
            return false;
        }
        String location = response.header("Location");
        String tgt = location.substring(location.lastIndexOf("/") + 1);
        Common.TGT = tgt;
        String stPath = "https://sso.showapp.example//v1/tickets/" + tgt;
        formEncodingBuilder = new FormBody.Builder();
        formEncodingBuilder.add("service", "https://www.showapp.example/srv/login/cas");
        formBody = formEncodingBuilder.build();
        request = new Request.Builder().url(stPath).post(formBody).build();
        response = RequestManager.getOkHttpClient().newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        // The whole response body string is the service ticket.
        String st = response.body().string();

        String cookiePath = "https://www.showapp.example/srv/login/cas?ticket=" + st;
        request = new Request.Builder().url(cookiePath).build();
        response = RequestManager.getOkHttpClient().newCall(request).execute();
        response.close();
        if (!response.isSuccessful()) {
            throw new IOException("Unexpected code " + response);
        }
        Common.cookieList = new ArrayList<>(response.headers("Set-Cookie"));
        return true;
    }

    @Override
    public void logout() {
        String s_url = "https://sso.showapp.example/v1/tickets/" + Common.TGT;
        if (AccountManager.isValidSocialLogin()) {
            s_url = "https://sso.showapp.example/v1/oauth/tickets/" + Common.TGT;
        }
        Request request;
        // Ends the web session with a DELETE to the logout URL. Exceptions are only printed and
        // are not reported to the caller.
        request = new Request.Builder().delete().url("https://www.showapp.example/srv/logout").build();
        try {
            RequestManager.getOkHttpClient().newCall(request).execute().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns worker-thread result codes into listener calls on the thread that created the handler.
     * Code 1 means success, 2 means failure with a fixed "login failed" message, and 3 or any
     * other code means an exception.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    loginListner.onLoginSuccess();
                    break;
                case 2: {
                    String errorMsg = "登录失败";
                    loginListner.onLoginFailed(errorMsg);
                }
                break;
                case 3:
                default:
                    loginListner.onLoginException();
                    break;
            }
        }
    }
}
