/*
 * Shared view callbacks for the loading indicator and for network, auth and error messages.
 */
package com.zalberia.show.ui.view.base;

public interface IBaseView {
    void showLoading(String msg);

    void hideLoading();

    void showNetError();

    void showAuthException();

    void showError(String errorMessage);

    void showException(String message);
}
