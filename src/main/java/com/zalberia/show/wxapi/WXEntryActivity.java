/*
 * Empty subclass that inherits all of its behavior from WXCallbackActivity.
 */
package com.zalberia.show.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
