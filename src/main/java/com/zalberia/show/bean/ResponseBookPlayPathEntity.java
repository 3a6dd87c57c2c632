/*
 * Wraps the export path; getObject returns null if the body lacks the "object" key.
 */
package com.zalberia.show.bean;

/**
 * Response envelope: the export path of a book sits under the JSON key "object".
 */
public class ResponseBookPlayPathEntity {

    private BookPlayPathEntity object;

    public void setObject(BookPlayPathEntity object) {
        this.object = object;
    }

    public BookPlayPathEntity getObject() {
        return object;
    }

}
