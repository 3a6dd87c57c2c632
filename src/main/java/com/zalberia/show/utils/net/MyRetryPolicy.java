/*
 * Volley retry policy that tries to recover from authentication failures by logging in again with
 * stored credentials before an allowed retry. A fresh login rewrites the shared Common.cookie
 * string and Common.cookieList, which other requests read for their Cookie header. Counting,
 * timeout growth and giving up are left to DefaultRetryPolicy.retry, which both methods call last.
 */
package com.zalberia.show.utils.net;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.utils.Common;

import java.util.List;

import timber.log.Timber;

/**
 * 重试策略
 */
public class MyRetryPolicy extends DefaultRetryPolicy {

    /** The default socket timeout in milliseconds */
    public static final int DEFAULT_TIMEOUT_MS = 4000;

    /** The default number of retries */
    public static final int DEFAULT_MAX_RETRIES = 3;

    /** The default backoff multiplier */
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    /**
     * Constructs a new retry policy using the default timeouts.
     */
    public MyRetryPolicy() {
        // With a multiplier of 1 each retry adds the current timeout to itself, so attempts wait
        // 4000, 8000, 16000 and 32000 ms; the fourth retry call exceeds 3 retries and rethrows the
        // error.
        super(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        if(error instanceof AuthFailureError) {
            // The count is read before super.retry increments it, so only counts 0 and 1 re-login
            // and the last retry goes out without one.
            if(getCurrentRetryCount()<DEFAULT_MAX_RETRIES-1) {  //认证失败时，前两次重试先重新登录
                if(AccountManager.isLogOn()) {
                    Timber.e("timeout .........");
                    String userName = AccountManager.getStorageAccount();
                    String pass = AccountManager.getStoragePass();
                    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pass)) {
                        StringBuffer cookieStr = new StringBuffer();
                        try {
                            List<String> list = OkHttpUtils.postFormLogin(userName, pass);
                            // The list is cleared only after postFormLogin returns, so a failed
                            // login keeps the old cookies while the account is marked logged out.
                            Common.cookieList.clear();
                            for (String str : list) {
                                cookieStr.append(cookieStr.length() == 0 ? "" : "; ").append(str);
                                // cookieStr keeps whole Set-Cookie values joined by "; ", while
                                // the list drops everything from "; Path=" on: "a=1; Path=/;
                                // HttpOnly" becomes "a=1".
                                Common.cookieList.add(str.replaceAll(";\\s*Path=.*", ""));
                            }
                            Common.cookie = cookieStr.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                            AccountManager.markLogout();  //账号密码  获取cookie无效
                        }
                    }
                }
            }
        }
        super.retry(error);
    }

    /**
     * Same re-login as retry, but also puts the new cookie into the map returned by
     * request.getHeaders(); it is not a RetryPolicy method, so it runs only when called directly.
     */
    public void retryAndAuth(VolleyError error, Request request) throws VolleyError {
        if(error instanceof AuthFailureError) {
            if(getCurrentRetryCount()<DEFAULT_MAX_RETRIES-1) {  //认证失败时，前两次重试先重新登录
                if(AccountManager.isLogOn()) {
                    Timber.e("timeout .........");
                    String userName = AccountManager.getStorageAccount();
                    String pass = AccountManager.getStoragePass();
                    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pass)) {
                        StringBuffer cookieStr = new StringBuffer();
                        try {
                            List<String> list = OkHttpUtils.postFormLogin(userName, pass);
                            Common.cookieList.clear();
                            for (String str : list) {
                                cookieStr.append(cookieStr.length() == 0 ? "" : "; ").append(str);
                                Common.cookieList.add(str.replaceAll(";\\s*Path=.*", ""));
                            }
                            Common.cookie = cookieStr.toString();
                            request.getHeaders().put("Cookie", Common.cookie);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AccountManager.markLogout();
                        }
                    }
                }
            }
        }
        super.retry(error);
    }
}
