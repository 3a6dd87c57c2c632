/*
 * Application subclass that, when the process starts, stores itself in a static field, initializes
 * the shared context and HTTP helpers, obtains the social service controller and registers a
 * process-wide local receiver for the auth-error filter. The static helpers all go through
 * getInstance, so they need onCreate to have assigned instance first.
 */
package com.zalberia.show;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.ui.baseui.BaseAppManager;
import com.zalberia.show.utils.AppContextUtil;
import com.zalberia.show.utils.Common;
import com.zalberia.show.utils.net.RequestManager;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import timber.log.Timber;

public class App extends Application {

    private static App instance;
    private static UMSocialService socialServiceController;

    public App() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.v("onCreate");
        // Assigned before the init calls and the receiver registration, because
        // registerLocalReceiver below reads it through getInstance.
        instance = this;
        AppContextUtil.init(this);
        RequestManager.init(this);
        socialServiceController = UMServiceFactory.getUMSocialService("zalberia");

        //注册全局登录过期本地广播
        registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Fires for every local broadcast matching Common.getAuthErrorIntentFilter, for
                // example one sent through sendLocalBroadcast.
                BaseAppManager.getInstance().clear();
            }
        }, Common.getAuthErrorIntentFilter());
        // Timber logs only through planted trees, so this DebugTree receives the log calls made
        // after this point.
        Timber.plant(new Timber.DebugTree());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AccountManager.stopPingService(getInstance());
    }

    public static App getInstance() {
        return instance;
    }

    public static UMSocialService getSocialServiceController() {
        return socialServiceController;
    }

    public static void sendLocalBroadcast(Intent pIntent) {
        // sendBroadcastSync runs the matching receivers on the calling thread before it returns.
        LocalBroadcastManager.getInstance(getInstance()).sendBroadcastSync(pIntent);
    }

    public static void registerLocalReceiver(BroadcastReceiver pReceiver, IntentFilter pFilter) {
        LocalBroadcastManager.getInstance(getInstance()).registerReceiver(pReceiver, pFilter);
    }

    public static void unregisterLocalReceiver(BroadcastReceiver pReceiver) {
        LocalBroadcastManager.getInstance(getInstance()).unregisterReceiver(pReceiver);
    }
}
