/*
 * Stand-in for the Umeng social SDK's platform enum, here because no registry serves that SDK.
 * Written from this app's callers: only the platforms they name.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    QZONE,
    SINA,
    WEIXIN,
    WEIXIN_CIRCLE,
    DOUBAN
}
