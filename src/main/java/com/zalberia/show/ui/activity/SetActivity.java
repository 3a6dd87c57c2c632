/*
 * Shows the settings rows and a logout button. Logout runs the server call on a worker thread,
 * then clears the local session on the main thread and closes the screen.
 */
package com.zalberia.show.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalberia.show.App;
import com.zalberia.show.R;
import com.zalberia.show.interactor.ILoginInteractor;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.interactor.impl.LoginInteractorImpl2;
import com.zalberia.show.utils.net.RequestManager;

/**
 * Settings: about, feedback, and logout (shown only while logged on).
 */
public class SetActivity extends BaseBackActivity implements View.OnClickListener {

    private View btnLogout;

    public static void launch(Context context) {
        Intent intent = new Intent(context, SetActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_set;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.ui_label_activity_set;
    }

    @Override
    protected void initViewsAndEvents() {
        findViewById(R.id.rl_set_about).setOnClickListener(this);
        findViewById(R.id.rl_set_feedback).setOnClickListener(this);
        btnLogout = findViewById(R.id.btn_set_logout);
        btnLogout.setOnClickListener(this);
        // Visibility is decided once at creation and does not follow a login state change while
        // the screen is open.
        btnLogout.setVisibility(AccountManager.isLogOn() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_set_about) {
            AboutActivity.launch(this);
        } else if (id == R.id.rl_set_feedback) {
            FeedBackActivity.launch(this);
        } else if (id == R.id.btn_set_logout) {
            doLogout();
        }
    }

    /**
     * The server logout blocks on the network, so it runs on its own thread; the local teardown
     * follows on the main thread.
     */
    private void doLogout() {
        // Disabled so a second tap cannot start another logout while one is running.
        btnLogout.setEnabled(false);
        customProgressDialog.show(getString(R.string.ui_logout_progress));
        // A fresh interactor for each logout, captured final so the worker thread can use it.
        final ILoginInteractor loginInteractor = new LoginInteractorImpl2();
        new Thread(new Runnable() {
            @Override
            public void run() {
                loginInteractor.logout();
                // onLogoutDone touches the dialog and finishes the activity, so it must run on the
                // main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLogoutDone();
                    }
                });
            }
        }).start();
    }

    private void onLogoutDone() {
        // The same teardown as a session ping that fails with an auth error.
        AccountManager.markLogout();
        AccountManager.clearLocalUserInfo();
        AccountManager.clearSocialInfo();
        AccountManager.cleanSocialLoginLocalInfo();
        // Cleared so later requests carry no cookies from the old session.
        RequestManager.clearCookieCache();

        // The session pings stop only after the local session data has been cleared.
        AccountManager.stopPingService(App.getInstance());
        AccountManager.sendLogoutBroadcast();

        customProgressDialog.dismiss(getString(R.string.ui_logout_done));
        // The screen closes once the dialog shows the done message; nothing here waits for the
        // server's answer to the logout.
        finish();
    }
}
