/*
 * Static login-gate helpers: a login-state check through AccountManager, two AuthFailureError
 * tests on Volley errors, and two Gson parsers of an ErrorResponseEntity body. One parser returns
 * the message; the other matches a fixed error code and calls AccountManager.markLogout. No state
 * is shared, and callers act on the boolean or string returned.
 */
package com.zalberia.show.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zalberia.show.bean.ErrorResponseEntity;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.ui.activity.LoginActivity;
import com.zalberia.show.utils.ToastUtils;

public class AuthUtils {
    /**
     * Returns true when AccountManager reports a login; otherwise shows a toast, calls
     * LoginActivity.launch and returns false so callers can stop early.
     */
    public static boolean interceptNoAuth(Activity context) {
        boolean loggedOn = true;
        // 用户登录状态检查
        if (!AccountManager.isLogOn()) {
            ToastUtils.showShort("请先登录");
            LoginActivity.launch(context);
            loggedOn = false;
        }

        return loggedOn;
    }

    public static boolean interceptAuthException(VolleyError error) {
        boolean isAuthError = false;
        // instanceof is false for null, so a null error counts as not an auth error.
        if (error instanceof AuthFailureError) {
            isAuthError = true;
        }
        return isAuthError;
    }

    public static boolean interceptAuthException(VolleyError error, Activity currentContext) {
        boolean isAuthError = false;
        if (error instanceof AuthFailureError) {
            isAuthError = true;
            // Unlike the one-argument overload, this one also starts LoginActivity from
            // currentContext.
            currentContext.startActivity(new Intent(currentContext, LoginActivity.class));
        }
        return isAuthError;
    }

    public static String parseResponse(String response) {
        // Yields the message field, or "" when the body is empty or when parsing or any getter
        // throws, since every exception is caught below.
        if (!TextUtils.isEmpty(response)) {
            try {
                ErrorResponseEntity errorResponseEntity = new Gson().fromJson(response, ErrorResponseEntity.class);
                return errorResponseEntity.getError().getM();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static boolean interceptResponseAuthError(String response) {
        boolean isAuthError = false;
        try {
            if (!TextUtils.isEmpty(response)) {
                ErrorResponseEntity errorResponseEntity = new Gson().fromJson(response, ErrorResponseEntity.class);
                if (errorResponseEntity != null) {
                    String errCode = errorResponseEntity.getError().getC();
                    // Only this exact code triggers markLogout and a true result; other codes,
                    // empty bodies and parse failures give false.
                    if ("SEC-216".equals(errCode)) {
                        AccountManager.markLogout();
                        isAuthError = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAuthError;
    }
}
