/*
 * Callbacks for one untagged load: data on success, a message on error or exception.
 */
package com.zalberia.show.listeners;

public interface BaseSingleLoadedListener<T> {
    void onSuccess(T data);

    void onError(String msg);

    void onException(String msg);
}
