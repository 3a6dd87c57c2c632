/*
 * A started-only service. Each start command makes one AccountManager.ping call, so the rate of
 * pings follows whatever starts the service.
 */
package com.zalberia.show.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalberia.show.interactor.impl.AccountManager;

import timber.log.Timber;

/**
 * Started by the alarm of PollingUtils; each start pings the server to keep the session, and an
 * expired session logs out through AccountManager.ping.
 */
public class PollingService extends Service {

    /**
     * Returning null means clients cannot bind; the service works only through start commands.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.v("ping");
        AccountManager.ping();
        // If the system kills the service, it is not restarted on its own; the next start command
        // runs it again.
        return START_NOT_STICKY;
    }
}
