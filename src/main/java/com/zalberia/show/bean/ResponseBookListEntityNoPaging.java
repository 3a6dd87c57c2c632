/*
 * Gson envelope in which object is the BookInfoEntity list itself, with no total or nested items.
 */
package com.zalberia.show.bean;

import java.util.List;

/**
 * 无论文件是否有分页
 *
 */
public class ResponseBookListEntityNoPaging {

    private List<BookInfoEntity> object;

    public List<BookInfoEntity> getObject() {
        return object;
    }

    public void setObject(List<BookInfoEntity> object) {
        this.object = object;
    }
}
