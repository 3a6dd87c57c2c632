/*
 * Login view contract: success, failure with a message, or exception, plus base callbacks.
 */
package com.zalberia.show.ui.view;

import com.zalberia.show.ui.view.base.IBaseView;

/**
 * Login Activity View
 */
public interface ILoginView extends IBaseView {
    void setLoginSuccess();

    void setLoginFailed(String errorMsg);

    void setLoginException();
}
