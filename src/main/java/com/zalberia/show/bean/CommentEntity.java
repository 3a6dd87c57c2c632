/*
 * A plain holder for one comment, filled through its setters or by Gson and read through its
 * getters. The nested author is built whole through its constructor and has no setters, so it
 * never changes after creation.
 */
package com.zalberia.show.bean;

/**
 * One comment of a book, as listed under "items" of ResponseCommentListEntity. time is in
 * milliseconds since the epoch.
 */
public class CommentEntity {

    private String id;
    private String content;
    /**
     * Milliseconds need a long; today's values, around 1.7e12, are far beyond the int maximum of
     * about 2.1e9.
     */
    private long time;
    private OwnerEntity owner;

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setOwner(OwnerEntity owner) {
        this.owner = owner;
    }

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public OwnerEntity getOwner() {
        return owner;
    }

    /**
     * The comment's author.
     */
    public static class OwnerEntity {
        private String name;
        private String avatar;
        private String id;

        /**
         * The arguments go in the order name, avatar, id, which differs from nothing else in this
         * file but is easy to swap by mistake.
         */
        public OwnerEntity(String name, String avatar, String id) {
            this.name = name;
            this.avatar = avatar;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getId() {
            return id;
        }
    }
}
