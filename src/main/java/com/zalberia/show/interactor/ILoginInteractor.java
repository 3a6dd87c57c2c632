/*
 * Declares account login, social-platform login through an Activity, and logout; each returns
 * void.
 */
package com.zalberia.show.interactor;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface ILoginInteractor {
    void login(String account, String password);

    void login(Activity activity, SHARE_MEDIA platform);

    void logout();
}
