/*
 * Stand-in for the Umeng update SDK's agent, here because no registry serves that SDK. There is
 * no update service behind it: a check always finds the installed version current, so nothing
 * is offered.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public final class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateAgent";

    private static boolean sDeltaUpdate = true;

    private UmengUpdateAgent() {
    }

    public static void setDeltaUpdate(boolean deltaUpdate) {
        sDeltaUpdate = deltaUpdate;
    }

    public static void update(Context context) {
        Log.i(TAG, "no update for " + context.getPackageName() + " (delta update " + sDeltaUpdate + ")");
    }
}
