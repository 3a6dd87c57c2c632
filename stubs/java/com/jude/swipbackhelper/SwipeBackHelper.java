/*
 * Stand-in for the SwipeBackHelper library, here because no registry serves it. It keeps one
 * SwipeBackPage per activity between onCreate and onDestroy; the page closes its activity when
 * a drag from the left edge passes a third of the width.
 */
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public final class SwipeBackHelper {

    /** Touched on the main thread only. */
    private static final Map<Activity, SwipeBackPage> sPages = new HashMap<>();

    private SwipeBackHelper() {
    }

    /** Call in the activity's onCreate, before or after setContentView. */
    public static void onCreate(Activity activity) {
        sPages.put(activity, new SwipeBackPage(activity));
    }

    /** Call in the activity's onPostCreate, once its content is set. */
    public static void onPostCreate(Activity activity) {
        SwipeBackPage page = sPages.get(activity);
        if (page == null) {
            throw new IllegalStateException("SwipeBackHelper.onCreate was not called for " + activity);
        }
        page.attach();
    }

    public static void onDestroy(Activity activity) {
        sPages.remove(activity);
    }
}
