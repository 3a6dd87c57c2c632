/*
 * Shows short toasts with the application context, so no activity is needed; call it on a thread
 * with a Looper.
 */
package com.zalberia.show.utils;

import android.widget.Toast;

public class ToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(AppContextUtil.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resId) {
        Toast.makeText(AppContextUtil.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
