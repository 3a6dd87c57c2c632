/*
 * Gson envelope for a paged book list, as emitted by BookObservable.getBookList: object holds an
 * int total plus a list of BookInfoEntity items.
 */
package com.zalberia.show.bean;

import java.util.List;

public class ResponseBookListEntity {
    private ObjectEntity object;

    public void setObject(ObjectEntity object) {
        this.object = object;
    }

    public ObjectEntity getObject() {
        return object;
    }

    /**
     * Static nested, so Gson can build it without an outer instance; a field stays at its default,
     * 0 or null, when its key is absent.
     */
    public static class ObjectEntity {
        private int total;
        private List<BookInfoEntity> items;

        public void setTotal(int total) {
            this.total = total;
        }

        public void setItems(List<BookInfoEntity> items) {
            this.items = items;
        }

        public int getTotal() {
            return total;
        }

        public List<BookInfoEntity> getItems() {
            return items;
        }
    }
}
