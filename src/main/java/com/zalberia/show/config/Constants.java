/*
 * Two app-wide enums. Share permission carries explicit values for the server, while login type is
 * kept by its ordinal.
 */
package com.zalberia.show.config;

public class Constants {

    /**
     * 图册分享权限，value 即发给服务端的 shareType，也是图册 sharing.type 的取值
     */
    public enum PERMISSION_STATUS {
        PRIVATE(0),     //私有
        PUBLIC(1),      //公开
        PASSOWRD(2);    //密码分享

        /**
         * Read through getValue, so reordering these constants leaves the values sent to the
         * server unchanged.
         */
        private final int value;

        PERMISSION_STATUS(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 登录方式，按 ordinal 存储：1 QQ，2 微信，3 新浪微博（见 AccountManager.getValidSocialLoginMedia）
     */
    public enum LOGIN_TYPE {
        /**
         * Stored values are ordinals, so inserting or reordering constants would change what saved
         * values mean. ACCOUNT is 0.
         */
        ACCOUNT,
        QQ,
        WEIXIN,
        SINA
    }
}
