/*
 * Stand-in for the Umeng social SDK's WeChat handler, here because no registry serves that SDK.
 * setToCircle(true) makes it the handler for WeChat Moments.
 */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(SHARE_MEDIA.WEIXIN);
    }

    public void setToCircle(boolean toCircle) {
        setPlatform(toCircle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
    }
}
