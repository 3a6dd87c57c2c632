/*
 * Stand-in for the Umeng social SDK's entity, here because no registry serves that SDK.
 * The app only receives it in callbacks; the stand-in keeps in it the last share it sent.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.media.BaseShareContent;

public class SocializeEntity {

    private SHARE_MEDIA mLastSharePlatform;
    private BaseShareContent mLastShareContent;

    public SHARE_MEDIA getLastSharePlatform() {
        return mLastSharePlatform;
    }

    public BaseShareContent getLastShareContent() {
        return mLastShareContent;
    }

    public void recordShare(SHARE_MEDIA platform, BaseShareContent content) {
        mLastSharePlatform = platform;
        mLastShareContent = content;
    }
}
