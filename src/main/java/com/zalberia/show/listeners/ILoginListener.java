/*
 * Login outcome callbacks: success, failure with a message, exception, or user cancel.
 */
package com.zalberia.show.listeners;

public interface ILoginListener {
    void onLoginSuccess();

    void onLoginFailed(String error);

    void onLoginException();

    void onLoginCancel();
}
