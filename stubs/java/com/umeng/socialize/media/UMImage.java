/*
 * Stand-in for the Umeng social SDK's image media, here because no registry serves that SDK.
 * It holds the image address that a share carries.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String mUrl;

    public UMImage(Context context, String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
