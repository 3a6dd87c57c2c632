/*
 * Drives the login screen: both login variants show a blocking message and hand off to the
 * interactor, and each ILoginListener callback hides that message before reporting to the view.
 * The interactor is built with this presenter as its listener, so the spinner clears only when one
 * of the on* methods below is called. Cancel is the one outcome that reports nothing to the view.
 */
package com.zalberia.show.presenter.impl;

import android.app.Activity;
import android.content.Context;

import com.zalberia.show.interactor.ILoginInteractor;
import com.zalberia.show.interactor.impl.LoginInteractorImpl2;
import com.zalberia.show.listeners.ILoginListener;
import com.zalberia.show.presenter.ILoginPresenter;
import com.zalberia.show.ui.view.ILoginView;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class LoginPresenterImpl implements ILoginPresenter, ILoginListener {

    private ILoginView loginView = null;
    private ILoginInteractor loginInteractor = null;
    Context context;

    public LoginPresenterImpl(Context context, ILoginView loginView) {
        this.context = context;
        this.loginView = loginView;
        // Passing this wires the interactor's outcomes back into the callbacks below.
        loginInteractor = new LoginInteractorImpl2(this);
    }

    @Override
    public void login(String userName, String password) {
        loginView.showLoading("登录中，请稍后");
        loginInteractor.login(userName, password);
    }

    @Override
    public void login(Activity activity, SHARE_MEDIA login_platform) {
        loginView.showLoading("登录中，请稍后");
        loginInteractor.login(activity, login_platform);
    }

    @Override
    public void onLoginSuccess() {
        loginView.hideLoading();
        loginView.setLoginSuccess();
    }

    @Override
    public void onLoginFailed(String error) {
        loginView.hideLoading();
        loginView.setLoginFailed(error);
    }

    @Override
    public void onLoginException() {
        loginView.hideLoading();
        loginView.setLoginException();
    }

    @Override
    public void onLoginCancel() {
        // Cancel only dismisses the spinner; the view keeps its current state.
        loginView.hideLoading();
    }
}
