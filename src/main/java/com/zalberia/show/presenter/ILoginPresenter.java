/*
 * Starts a login either with username and password or through a third-party platform from an
 * activity.
 */
package com.zalberia.show.presenter;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface ILoginPresenter {
    void login(String userName, String password);

    void login(Activity activity, SHARE_MEDIA login_platform);
}
