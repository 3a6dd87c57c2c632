/*
 * init must run before getContext, which returns null until then; storing the application context
 * keeps no activity alive.
 */
package com.zalberia.show.utils;

import android.content.Context;

/**
 * Keeps the application context for helpers that are called without one.
 */
public class AppContextUtil {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
