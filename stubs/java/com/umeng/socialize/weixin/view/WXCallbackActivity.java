/*
 * Stand-in for the Umeng social SDK's WeChat callback activity, here because no registry serves
 * that SDK. No WeChat app calls back here, so it has nothing to hand on and closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
