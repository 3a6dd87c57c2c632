/*
 * Declares fetching, storing and pushing the user profile, locally or on the server; each returns
 * void.
 */
package com.zalberia.show.interactor;

import com.zalberia.show.bean.UserInfoEntity;

public interface IUserInfoInteractor {
    void getUserInfoFromServer();

    void getUserInfoFromLocal();

    void updateLocalUserInfo(UserInfoEntity userInfoEntity);

    void updateServerUserInfo(UserInfoEntity userInfoEntity);
}
