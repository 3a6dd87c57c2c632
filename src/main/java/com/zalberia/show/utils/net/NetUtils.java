/*
 * Asks ConnectivityManager, through the application context, whether the active network can carry
 * data right now.
 */
package com.zalberia.show.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalberia.show.utils.AppContextUtil;

public class NetUtils {

    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppContextUtil.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, so the answer is false.
        return info != null && info.isConnected();
    }
}
