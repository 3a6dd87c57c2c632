/*
 * Stand-in for the Umeng social SDK's QQ share content, here because no registry serves
 * that SDK.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QQShareContent extends BaseShareContent {

    public QQShareContent() {
        super(SHARE_MEDIA.QQ);
    }
}
