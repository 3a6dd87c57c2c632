/*
 * Thin presenter that asks the interactor to fetch user info from the server. The interactor is
 * built around the AccountManager singleton rather than a view, and getUserInfo returns nothing,
 * so no result comes back through this class.
 */
package com.zalberia.show.presenter.impl;

import com.zalberia.show.interactor.IUserInfoInteractor;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.interactor.impl.UserInfoInteractorImpl;
import com.zalberia.show.presenter.IUserInfoPresenter;

public class UserInfoPresenterImpl implements IUserInfoPresenter {

    private IUserInfoInteractor userInfoInteractor = null;

    public UserInfoPresenterImpl() {
        userInfoInteractor = new UserInfoInteractorImpl(AccountManager.getInstance());
    }

    @Override
    public void getUserInfo() {
        userInfoInteractor.getUserInfoFromServer();
    }
}
