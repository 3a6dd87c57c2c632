/*
 * Volley retry policy with the same 4000 ms, 3-retry, multiplier-1 schedule as MyRetryPolicy,
 * handling authentication failures by logging in again through LoginInteractorImpl2.performLogin.
 * This class itself never touches Common.cookie.
 */
package com.zalberia.show.utils.net;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.interactor.impl.LoginInteractorImpl2;

/**
 * 重试策略
 */
public class MyRetryPolicy2 extends DefaultRetryPolicy {

    private static final String TAG = "MyRetryPolicy2";

    /** The default socket timeout in milliseconds */
    public static final int DEFAULT_TIMEOUT_MS = 4000;

    /** The default number of retries */
    public static final int DEFAULT_MAX_RETRIES = 3;

    /** The default backoff multiplier */
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    /**
     * Constructs a new retry policy using the default timeouts.
     */
    public MyRetryPolicy2() {
        super(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        if(error instanceof AuthFailureError) {
            if(getCurrentRetryCount()<DEFAULT_MAX_RETRIES-1) {  //认证失败时，前两次重试先重新登录
                if(AccountManager.isLogOn()) {
                   Log.d(TAG, "retry: AuthFailureError");
                    String userName = AccountManager.getStorageAccount();
                    String pass = AccountManager.getStoragePass();
                    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pass)) {
                        try {
                            // Blocks until performLogin returns; a false result or any exception
                            // marks the account logged out, and the retry proceeds either way.
                            boolean loginStatus = new LoginInteractorImpl2().performLogin(userName, pass);
                            if(!loginStatus) {
                                AccountManager.markLogout();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            AccountManager.markLogout();  //账号密码  获取cookie无效
                        }
                    }
                }
            }
        }
        // Always reached, so a re-login never bypasses the normal count check; once retries are
        // exhausted the original error is thrown.
        super.retry(error);
    }
}
