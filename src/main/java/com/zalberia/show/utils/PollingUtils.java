/*
 * Schedules a repeating alarm that starts the given service class, and cancels it again. Both
 * methods build the PendingIntent the same way, with request code 0 and an intent for that class
 * only, so stopPollingService finds the very alarm startPollingService set. Calling start twice
 * for one class replaces the schedule instead of adding a second one.
 */
package com.zalberia.show.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Starts a service again and again through AlarmManager.
 */
public class PollingUtils {

    /**
     * The first start comes one interval from now, then every seconds seconds.
     */
    public static void startPollingService(Context context, int seconds, Class<?> cls) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The 1000L makes this long arithmetic, so 30 seconds gives 30000 ms.
        long interval = seconds * 1000L;
        // ELAPSED_REALTIME counts from boot and does not wake the device, so an alarm that falls
        // due while the device sleeps waits until it is awake.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval,
                interval, getPendingIntent(context, cls));
    }

    public static void stopPollingService(Context context, Class<?> cls) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(context, cls);
        manager.cancel(pendingIntent);
        pendingIntent.cancel();
        context.stopService(new Intent(context, cls));
    }

    private static PendingIntent getPendingIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        return PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
