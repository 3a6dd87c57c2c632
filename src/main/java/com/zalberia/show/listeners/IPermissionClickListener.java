/*
 * Receives the permission status the user picked so it can be applied.
 */
package com.zalberia.show.listeners;

import com.zalberia.show.config.Constants;

/**
 * 修改权限接口
 */
public interface IPermissionClickListener {
    void performPermissionUpdate(Constants.PERMISSION_STATUS permissionStatus);
}
