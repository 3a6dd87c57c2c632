/*
 * Share target chosen by the user: the in-app community or a social platform.
 */
package com.zalberia.show.listeners;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface IShareClickListener {

    void onShareCommunity();

    void onShareSocial(SHARE_MEDIA media);
}
