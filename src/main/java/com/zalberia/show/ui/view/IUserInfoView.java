/*
 * Single callback delivering a UserInfoEntity; it does not extend IBaseView.
 */
package com.zalberia.show.ui.view;

import com.zalberia.show.bean.UserInfoEntity;

public interface IUserInfoView {
    void updateUserInfo(UserInfoEntity entity);
}
