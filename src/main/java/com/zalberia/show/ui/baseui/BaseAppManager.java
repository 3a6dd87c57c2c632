/*
 * Process-wide registry of live activities behind a lazily created singleton. Every method is
 * synchronized on that one instance, so calls may come from any thread. Each activity is held
 * until removeActivity or clear, so every add needs a matching remove.
 */
package com.zalberia.show.ui.baseui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that BaseActivity registers while they live, so that clear() can finish
 * every open one (the app-wide auth error does this).
 */
public class BaseAppManager {

    private static BaseAppManager instance = null;
    private final List<Activity> mActivities = new ArrayList<Activity>();

    private BaseAppManager() {
    }

    /**
     * Synchronized on the class, so two threads racing on the first call still get the same
     * instance.
     */
    public static synchronized BaseAppManager getInstance() {
        if (instance == null) {
            instance = new BaseAppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every registered activity, newest first, and forgets them all.
     */
    public synchronized void clear() {
        // Walks from the end so the most recently added activity finishes first; isFinishing skips
        // ones already closing, so finish is not called twice.
        for (int i = mActivities.size() - 1; i >= 0; i--) {
            Activity activity = mActivities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Emptied after the loop rather than inside it, so the indices stay valid while walking; a
        // later removeActivity for one of these finds nothing and leaves the list as it is.
        mActivities.clear();
    }
}
