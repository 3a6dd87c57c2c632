/*
 * Reads the current resource configuration to tell screen class and orientation; smallest width
 * stays the same on rotation, while orientation changes.
 */
package com.zalberia.show.utils;

import android.content.Context;
import android.content.res.Configuration;

public class ViewUtils {

    /**
     * True on tablets: smallest width of 600dp or more.
     */
    public static boolean hasSw600dp(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isInLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
