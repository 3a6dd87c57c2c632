/*
 * Lets the Robolectric tests in this package drive real screens while network answers arrive on
 * other threads: the main looper is paused, so posted work runs only when a helper idles it. A
 * test typically logs in, opens a screen, clicks, launches the activity whose start the click
 * recorded, and polls until callbacks have landed. Local broadcast receivers left by earlier tests
 * are removed before a test opens its own screens.
 */
package com.zalberia.show;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: idling the paused main looper while the stand-in server answers, following started activities. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds; fails after the timeout. */
    public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, because the awaited answers come from threads that run
        // in real time, not on the looper's clock.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Each round moves the looper clock 50 ms and runs what falls due, so callbacks posted
            // back to the main thread are delivered before the condition is read.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            // A null result counts as not yet met instead of throwing.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The next activity the given one started, or null. */
    public static Intent nextStarted(Activity activity) {
        // Robolectric removes the intent it returns, so a second call gives the following start or
        // null; callers that poll must keep the first non-null result.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Builds and runs to resumed the activity that an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch(Intent intent) throws ClassNotFoundException {
        // The intent needs an explicit component, and T must match that class for the unchecked
        // cast to hold.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Every visible text under a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A view that is not visible prunes its whole subtree, so a visible child of a hidden
        // container is never collected.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts count as well, being TextViews; empty texts are skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view must already have a size, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // three frames, so that cross-fades (Glide's placeholder to image) started by a frame have run by the last
        for (int frame = 0; frame < 3; frame++) {
            // Each draw paints over the same bitmap, so only the last frame, after 1200 ms of
            // looper time in all, reaches the file.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
            decor.draw(new Canvas(bitmap));
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Logs in through the app's own code, as SplashActivity does: LoginInteractorImpl2's CAS flow, then the user info
     * fetched and saved, then markLogon. Local state of an earlier login is cleared first.
     */
    public static void logIn(String account, String pass) throws Exception {
        com.zalberia.show.interactor.impl.AccountManager.markLogout();
        com.zalberia.show.interactor.impl.AccountManager.clearLocalUserInfo();
        // 0 means pending, 1 that the user info was saved and the logon marked, 2 any failure; the
        // one-element array lets the anonymous listeners write to it.
        final int[] state = {0};
        new com.zalberia.show.interactor.impl.LoginInteractorImpl2(new com.zalberia.show.listeners.ILoginListener() {
            public void onLoginSuccess() {
                // A successful login alone is not enough: the user info must also be fetched
                // before the account is marked as logged on.
                com.zalberia.show.interactor.impl.AccountManager.getUserInfoAndSaveLocal(new com.zalberia.show.listeners.IUserInfoListener() {
                    public void onSuccess(com.zalberia.show.bean.ResponseUserInfoEntity r) {
                        com.zalberia.show.interactor.impl.AccountManager.markLogon();
                        state[0] = 1;
                    }
                    public void onError() { state[0] = 2; }
                });
            }
            public void onLoginFailed(String error) { state[0] = 2; }
            public void onLoginException() { state[0] = 2; }
            // A cancel leaves the state at 0, so the wait below runs its full 15 seconds and fails
            // as a timeout.
            public void onLoginCancel() { }
        }).login(account, pass);
        waitFor("login of " + account, 15000, () -> state[0] != 0);
        if (state[0] != 1) {
            throw new AssertionError("login of " + account + " failed");
        }
    }

    /**
     * Clicks a view and idles the main looper. ButterKnife's DebouncingOnClickListener drops every
     * click (in any later test too) until a runnable it posts has run, so always click through this.
     */
    public static void click(View view) {
        view.performClick();
        // idle runs every task due at the current looper time without moving the clock.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Unregisters every local receiver of the given actions. Robolectric keeps LocalBroadcastManager's
     * instance from test to test, and with it the receivers of screens that earlier tests never destroyed
     * (e.g. a list page whose UPDATE_SINGLE_ITEM receiver writes to its row -1): call it before a test opens its own.
     */
    @SuppressWarnings("unchecked")
    public static void dropLocalReceivers(String... actions) throws Exception {
        android.support.v4.content.LocalBroadcastManager manager =
                android.support.v4.content.LocalBroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // mActions is the manager's private map from an action to its receiver records; no public
        // method exposes it.
        java.lang.reflect.Field byAction = manager.getClass().getDeclaredField("mActions");
        byAction.setAccessible(true);
        for (String action : actions) {
            List<Object> records = ((java.util.Map<String, List<Object>>) byAction.get(manager)).get(action);
            // A copy is walked because unregisterReceiver removes records from this same list; an
            // action with no records yields an empty list.
            for (Object record : records == null ? new ArrayList<>() : new ArrayList<>(records)) {
                java.lang.reflect.Field receiver = record.getClass().getDeclaredField("receiver");
                receiver.setAccessible(true);
                // This removes the receiver for every action it was registered under, not only the
                // current one.
                manager.unregisterReceiver((android.content.BroadcastReceiver) receiver.get(record));
            }
        }
    }
}
