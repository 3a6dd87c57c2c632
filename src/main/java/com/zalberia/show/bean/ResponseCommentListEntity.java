/*
 * Gson envelope for a comment list with the same shape as ResponseBookListEntity: object holds an
 * int total and a list of CommentEntity items.
 */
package com.zalberia.show.bean;

import java.util.List;

public class ResponseCommentListEntity {
    private ObjectEntity object;

    public void setObject(ObjectEntity object) {
        this.object = object;
    }

    public ObjectEntity getObject() {
        return object;
    }

    /**
     * Gson leaves these at 0 and null when the response omits total or items.
     */
    public static class ObjectEntity {
        private int total;
        private List<CommentEntity> items;

        public void setTotal(int total) {
            this.total = total;
        }

        public void setItems(List<CommentEntity> items) {
            this.items = items;
        }

        public int getTotal() {
            return total;
        }

        public List<CommentEntity> getItems() {
            return items;
        }
    }
}
