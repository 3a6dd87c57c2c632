/*
 * Holds a single url, set once in the constructor and only read afterwards.
 */
package com.zalberia.show.bean;

/**
 * One page image of a played book; TbxImageLoader loads it by its url.
 */
public class BookPlayPageWrapperEntity {

    private String url;

    public BookPlayPageWrapperEntity(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
