/*
 * Gson envelope whose object key carries a single BookInfoEntity.
 */
package com.zalberia.show.bean;

public class ResponseBookInfoEntity {

    private BookInfoEntity object;

    public void setObject(BookInfoEntity object) {
        this.object = object;
    }

    public BookInfoEntity getObject() {
        return object;
    }

}
