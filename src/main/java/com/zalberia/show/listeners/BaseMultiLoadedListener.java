/*
 * Callbacks for loads told apart by an integer event tag, plus an auth-failure signal.
 */
package com.zalberia.show.listeners;

public interface BaseMultiLoadedListener<T> {
    void onSuccess(int event_tag, T data);

    void onError(int event_tag, String msg);

    void onException(int event_tag, String msg);

    void onAuthException();
}
