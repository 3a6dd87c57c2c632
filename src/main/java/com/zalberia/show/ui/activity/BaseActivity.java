/*
 * Every screen's onCreate runs in a fixed order: the pre-content hook, registration with
 * BaseAppManager, the layout, view binding, the optional toolbar, the progress dialog, and finally
 * initViewsAndEvents. Subclasses may therefore use the bound views, the toolbar and
 * customProgressDialog in initViewsAndEvents. onDestroy undoes these steps and dismisses a dialog
 * that is still open.
 */
package com.zalberia.show.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.zalberia.show.R;
import com.zalberia.show.ui.baseui.BaseAppManager;
import com.zalberia.show.ui.widget.progress.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * Base of the app's screens: sets the layout from getContentViewLayoutID, binds the views, makes
 * a Toolbar with id "toolbar" the action bar, registers with BaseAppManager while alive, reports
 * pages to analytics, then calls initViewsAndEvents.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate after initBeforeSetContentView, so it is still null inside that hook.
     */
    protected Context mContext = null;

    protected Toolbar toolbar;

    /**
     * Waiting dialog shown and hidden by toggleShowLoadingDialog.
     */
    protected CustomProgressDialog customProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBeforeSetContentView();
        mContext = this;
        // Kept in BaseAppManager from here until onDestroy removes it.
        BaseAppManager.getInstance().addActivity(this);

        setContentView(getContentViewLayoutID());
        // Binding must follow setContentView because it looks up views in the inflated layout;
        // onDestroy unbinds.
        ButterKnife.bind(this);

        // This is null for layouts without this id, so subclasses must null-check toolbar before
        // using it.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Created before initViewsAndEvents so subclasses can show it while setting up.
        customProgressDialog = new CustomProgressDialog(this);

        initViewsAndEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so analytics can time each visit to the page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away; an open dialog on a destroyed activity leaks its
        // window.
        if (customProgressDialog != null && customProgressDialog.isShowing()) {
            customProgressDialog.dismiss();
        }
        super.onDestroy();
        ButterKnife.unbind(this);
        BaseAppManager.getInstance().removeActivity(this);
    }

    /**
     * Runs in onCreate before the content view is set.
     */
    protected void initBeforeSetContentView() {
    }

    protected abstract int getContentViewLayoutID();

    /**
     * Runs at the end of onCreate, with the views bound and the toolbar in place.
     */
    protected abstract void initViewsAndEvents();

    /**
     * The view that loading and message views cover, or null for none.
     */
    protected abstract View getLoadingTargetView();

    /**
     * Shows or hides the shared dialog without message text.
     */
    protected void toggleShowLoadingDialog(boolean show) {
        if (show) {
            customProgressDialog.show("");
        } else {
            customProgressDialog.dismiss("");
        }
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToastLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }
}
