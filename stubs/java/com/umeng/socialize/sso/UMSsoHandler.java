/*
 * Stand-in for the Umeng social SDK's single-sign-on handler base, here because no registry
 * serves that SDK. A handler stands for one platform and answers to one request code.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    private static final int REQUEST_CODE_BASE = 0x5100;

    private SHARE_MEDIA mPlatform;

    protected UMSsoHandler(SHARE_MEDIA platform) {
        mPlatform = platform;
    }

    protected void setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
    }

    public int getRequestCode() {
        return REQUEST_CODE_BASE + mPlatform.ordinal();
    }

    /**
     * Adds this handler to the process-wide configuration.
     */
    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    /**
     * The stand-in signs in without another app, so no activity result ever carries an answer
     * for it: a result that comes here has nothing to hand on.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
