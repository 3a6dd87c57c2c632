/*
 * Gson envelope whose object key holds one BookInfoEntity.SharingEntity.
 */
package com.zalberia.show.bean;

public class ResponseBookShareEntity {

    private BookInfoEntity.SharingEntity object;

    public void setObject(BookInfoEntity.SharingEntity object) {
        this.object = object;
    }

    public BookInfoEntity.SharingEntity getObject() {
        return object;
    }

}
