/*
 * Builds on BaseActivity's onCreate, then turns the toolbar's home arrow into a back button and
 * sets the title from the subclass.
 */
package com.zalberia.show.ui.activity;

import android.os.Bundle;
import android.view.View;

/**
 * A screen whose toolbar shows getToolbarTitle and a back arrow that leaves the screen.
 */
public abstract class BaseBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate has made the toolbar the action bar; without a toolbar, no
        // arrow or listener is added.
        if (toolbar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Behaves exactly like the system back key, including any subclass override of
                    // onBackPressed.
                    onBackPressed();
                }
            });
        }
        // The title is set even without a toolbar, in which case it goes to the window title.
        setTitle(getToolbarTitle());
    }

    protected abstract int getToolbarTitle();

    @Override
    protected View getLoadingTargetView() {
        return null;
    }
}
