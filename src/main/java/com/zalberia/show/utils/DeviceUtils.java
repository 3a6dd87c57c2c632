/*
 * Each call reads the current system metrics again; dpToPx rounds to the nearest pixel, e.g. 7 dp
 * at density 2.625 gives 18 px.
 */
package com.zalberia.show.utils;

import android.content.res.Resources;

/**
 * Sizes from the system display metrics, so they can be read before any activity exists.
 */
public class DeviceUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
