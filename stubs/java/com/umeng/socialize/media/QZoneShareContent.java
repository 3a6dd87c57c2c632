/*
 * Stand-in for the Umeng social SDK's QZone share content, here because no registry serves
 * that SDK.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneShareContent extends BaseShareContent {

    public QZoneShareContent() {
        super(SHARE_MEDIA.QZONE);
    }
}
