/*
 * About screen built on BaseBackActivity, which takes its layout and toolbar title from the
 * overridden getters. Its only action opens the Weibo page in WebActivity and logs an analytics
 * event; the click is wired by the generated binder.
 */
package com.zalberia.show.ui.activity;

import android.content.Context;
import android.content.Intent;

import butterknife.OnClick;

import com.zalberia.show.R;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends BaseBackActivity {

    @OnClick(R.id.rl_weibo)
    public void onGoWeibo() {
        WebActivity.start(this, "http://m.weibo.cn/d/sampleaccount");
        MobclickAgent.onEvent(this, "click_view_weibo");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_about;
    }

    @Override
    protected int getToolbarTitle() {
        return R.string.label_activity_about;
    }

    /**
     * No setup is needed; the single click handler comes from the binder.
     */
    @Override
    protected void initViewsAndEvents() {

    }

    /**
     * Static entry point; it adds no extras, so the screen needs no input.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }
}
