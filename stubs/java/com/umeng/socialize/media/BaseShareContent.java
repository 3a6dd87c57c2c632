/*
 * Stand-in for the common part of the Umeng social SDK's share contents, here because no registry
 * serves that SDK. A content names the platform it is for; null means any platform.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class BaseShareContent {

    private final SHARE_MEDIA mPlatform;
    private String mShareContent;
    private String mTitle;
    private String mTargetUrl;
    private UMImage mShareImage;

    public BaseShareContent(SHARE_MEDIA platform) {
        mPlatform = platform;
    }

    public SHARE_MEDIA getTargetPlatform() {
        return mPlatform;
    }

    public void setShareContent(String shareContent) {
        mShareContent = shareContent;
    }

    public String getShareContent() {
        return mShareContent;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setShareMedia(UMImage image) {
        mShareImage = image;
    }

    public void setShareImage(UMImage image) {
        mShareImage = image;
    }

    public UMImage getShareImage() {
        return mShareImage;
    }
}
