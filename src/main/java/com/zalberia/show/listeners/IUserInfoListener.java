/*
 * Result of a user-info fetch: the response entity or a bare error.
 */
package com.zalberia.show.listeners;

import com.zalberia.show.bean.ResponseUserInfoEntity;

public interface IUserInfoListener {
    void onSuccess(ResponseUserInfoEntity responseUserInfoEntity);

    void onError();
}
