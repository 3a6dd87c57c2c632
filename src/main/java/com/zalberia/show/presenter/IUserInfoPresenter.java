/*
 * Triggers a fetch of the current user's info; nothing is returned here.
 */
package com.zalberia.show.presenter;

public interface IUserInfoPresenter {

    void getUserInfo();
}
