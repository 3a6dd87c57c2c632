/*
 * Wraps the profile; getObject returns null if the body lacks the "object" key.
 */
package com.zalberia.show.bean;

/**
 * Response envelope: the user profile sits under the JSON key "object".
 */
public class ResponseUserInfoEntity {

    private UserInfoEntity object;

    public void setObject(UserInfoEntity object) {
        this.object = object;
    }

    public UserInfoEntity getObject() {
        return object;
    }

}
