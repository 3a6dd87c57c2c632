/*
 * Declares adding and removing user-info views, plus notify methods that carry either the updated
 * entity or an error message.
 */
package com.zalberia.show.listeners;

import com.zalberia.show.bean.UserInfoEntity;
import com.zalberia.show.ui.view.IUserInfoView;

public interface IUserInfoOuterListener {
    void notifyUserInfoUpdateSuccessListener(UserInfoEntity userInfoEntity);

    void notifyUserInfoUpdateFailedListener(String error);

    void addUserInfoUpdateListener(IUserInfoView userInfoView);

    void removeUserInfoUpdateListener(IUserInfoView userInfoView);
}
