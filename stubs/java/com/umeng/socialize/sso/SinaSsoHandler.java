/*
 * Stand-in for the Umeng social SDK's Sina Weibo sign-on handler, here because no registry
 * serves that SDK.
 */
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
        super(SHARE_MEDIA.SINA);
    }
}
