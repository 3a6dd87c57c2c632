/*
 * Hosts one web page full screen: start puts the url into the launching intent under EXTRA_URL,
 * and initViewsAndEvents reads it back and places a WebFragment for it in web_container, so the
 * layout must provide that container.
 */
package com.zalberia.show.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.zalberia.show.R;
import com.zalberia.show.ui.fragment.WebFragment;

/**
 * Opens a url in a WebFragment under a toolbar with a back arrow.
 */
public class WebActivity extends BaseBackActivity {

    /**
     * Both start and initViewsAndEvents use this key; if the two differ, the fragment gets a null
     * url.
     */
    private static final String EXTRA_URL = "url";

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_web;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.ui_label_activity_web;
    }

    @Override
    protected void initViewsAndEvents() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        // replace rather than add, so running this again still leaves a single fragment in the
        // container.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.web_container, WebFragment.newInstance(url))
                .commit();
    }
}
