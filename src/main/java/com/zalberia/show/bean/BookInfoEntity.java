/*
 * Carries one book between Gson, the lists and the detail screen as a Parcelable. The outer object
 * owns five nested parts, and each part parcels its own fields. writeToParcel and the Parcel
 * constructor must handle the parts in the same order: info, stats, owner, sharing, favorite. The
 * nested constructors must likewise read back their fields in the order they were written. A part
 * left null by Gson, such as sharing on a private book, crosses the parcel as null, so readers
 * must null-check.
 */
package com.zalberia.show.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One book (album) as the lists and the detail receive it. Gson fills the fields by name; sharing
 * is absent for a private book, and favorite is present only in the collection list, where info
 * and sharing are absent once the book is gone. Parcelable so that it travels in intents.
 */
public class BookInfoEntity implements Parcelable {

    /**
     * May be null in the collection list; code that reads it must check before calling getters on
     * it.
     */
    private InfoEntity info;
    private StatsEntity stats;
    private OwnerEntity owner;
    private SharingEntity sharing;
    /**
     * Only the collection list fills this, so on other lists it stays null even after a round trip
     * through a parcel.
     */
    private FavoriteEntity favorite;

    /**
     * Gson uses this public no-argument constructor, so every part starts null and stays null
     * unless its JSON key is present.
     */
    public BookInfoEntity() {
    }

    public InfoEntity getInfo() {
        return info;
    }

    public StatsEntity getStats() {
        return stats;
    }

    public OwnerEntity getOwner() {
        return owner;
    }

    /**
     * The only setter on the outer object; every other part changes only through a fresh parse or
     * a parcel.
     */
    public void setSharing(SharingEntity sharing) {
        this.sharing = sharing;
    }

    public SharingEntity getSharing() {
        return sharing;
    }

    public FavoriteEntity getFavorite() {
        return favorite;
    }

    /**
     * Reads the parts in exactly the order writeToParcel writes them. Swapping two lines would put
     * one part's object into another part's field.
     */
    protected BookInfoEntity(Parcel in) {
        // A null part written by writeParcelable comes back as null here, so a missing part
        // survives the trip unchanged.
        info = in.readParcelable(InfoEntity.class.getClassLoader());
        stats = in.readParcelable(StatsEntity.class.getClassLoader());
        owner = in.readParcelable(OwnerEntity.class.getClassLoader());
        sharing = in.readParcelable(SharingEntity.class.getClassLoader());
        favorite = in.readParcelable(FavoriteEntity.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each nested object's class and then calls its own writeToParcel,
        // which is why each part needs its own CREATOR.
        dest.writeParcelable(info, flags);
        dest.writeParcelable(stats, flags);
        dest.writeParcelable(owner, flags);
        dest.writeParcelable(sharing, flags);
        dest.writeParcelable(favorite, flags);
    }

    @Override
    public int describeContents() {
        // Zero because no part holds a file descriptor.
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds the object from a
     * parcel, so the name and modifiers must stay.
     */
    public static final Creator<BookInfoEntity> CREATOR = new Creator<BookInfoEntity>() {
        @Override
        public BookInfoEntity createFromParcel(Parcel in) {
            return new BookInfoEntity(in);
        }

        @Override
        public BookInfoEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size, which Android fills when a whole
            // array of books is parcelled.
            return new BookInfoEntity[size];
        }
    };

    /**
     * modifiedOn is the server's "yyyy-MM-dd HH:mm:ss" text; iconStore is the cover image url.
     */
    public static class InfoEntity implements Parcelable {
        /**
         * All seven fields are plain strings taken as the server sends them. Nothing here parses
         * or checks them, so modifiedOn stays text.
         */
        private String id;
        private String name;
        private String ownerId;
        private String iconStore;
        private String desc;
        private String category;
        private String modifiedOn;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public String getIconStore() {
            return iconStore;
        }

        public String getDesc() {
            return desc;
        }

        public String getCategory() {
            return category;
        }

        public String getModifiedOn() {
            return modifiedOn;
        }

        /**
         * Seven strings in the order written below; a null written by writeString is read back as
         * null.
         */
        protected InfoEntity(Parcel in) {
            id = in.readString();
            name = in.readString();
            ownerId = in.readString();
            iconStore = in.readString();
            desc = in.readString();
            category = in.readString();
            modifiedOn = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(ownerId);
            dest.writeString(iconStore);
            dest.writeString(desc);
            dest.writeString(category);
            dest.writeString(modifiedOn);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<InfoEntity> CREATOR = new Creator<InfoEntity>() {
            @Override
            public InfoEntity createFromParcel(Parcel in) {
                return new InfoEntity(in);
            }

            @Override
            public InfoEntity[] newArray(int size) {
                return new InfoEntity[size];
            }
        };
    }

    /**
     * Counts of the book, and whether the logged-on user has liked and collected it.
     */
    public static class StatsEntity implements Parcelable {
        /**
         * likCount changes locally through addOneLikCount. accCount is only ever set by Gson or by
         * a parcel.
         */
        private int likCount;
        private int accCount;
        private boolean favorite;
        private boolean liked;

        /**
         * Use it as is; likCount is a plain counter, not a cached computed value.
         */
        public int getLikCount() {
            return likCount;
        }

        /**
         * Counts the like just accepted by the server, so the lists show it without a reload.
         */
        public void addOneLikCount() {
            likCount++;
        }

        public int getAccCount() {
            return accCount;
        }

        /**
         * Unlike the counts, both flags have setters, so callers can flip them after a server
         * reply without a reload.
         */
        public void setFavorite(boolean favorite) {
            this.favorite = favorite;
        }

        public boolean isFavorite() {
            return favorite;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public boolean isLiked() {
            return liked;
        }

        /**
         * The two counts come first and the two flags after, mirroring writeToParcel.
         */
        protected StatsEntity(Parcel in) {
            likCount = in.readInt();
            accCount = in.readInt();
            // A Parcel has no boolean writer here, so each flag travels as one byte. For example,
            // liked true is written as 1, and any nonzero byte reads back as true.
            favorite = in.readByte() != 0;
            liked = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(likCount);
            dest.writeInt(accCount);
            // Writes 1 for true and 0 for false; the reader treats any nonzero value as true.
            dest.writeByte((byte) (favorite ? 1 : 0));
            dest.writeByte((byte) (liked ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<StatsEntity> CREATOR = new Creator<StatsEntity>() {
            @Override
            public StatsEntity createFromParcel(Parcel in) {
                return new StatsEntity(in);
            }

            @Override
            public StatsEntity[] newArray(int size) {
                return new StatsEntity[size];
            }
        };
    }

    /**
     * The book's owner as the server describes it; this is separate from the comment author type
     * in CommentEntity.
     */
    public static class OwnerEntity implements Parcelable {
        private String id;
        private String name;
        private String avatar;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        /**
         * Reads id, name, avatar in that order, matching writeToParcel.
         */
        protected OwnerEntity(Parcel in) {
            id = in.readString();
            name = in.readString();
            avatar = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
            dest.writeString(avatar);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<OwnerEntity> CREATOR = new Creator<OwnerEntity>() {
            @Override
            public OwnerEntity createFromParcel(Parcel in) {
                return new OwnerEntity(in);
            }

            @Override
            public OwnerEntity[] newArray(int size) {
                return new OwnerEntity[size];
            }
        };
    }

    /**
     * type is a Constants.PERMISSION_STATUS value; code is the share code of the book's link.
     */
    public static class SharingEntity implements Parcelable {
        /**
         * Stays 0 if Gson finds no type key, which matches PERMISSION_STATUS.PRIVATE's value.
         */
        private int type;
        private String code;

        public int getType() {
            return type;
        }

        public String getCode() {
            return code;
        }

        /**
         * The int type comes before the code string, in both reading and writing.
         */
        protected SharingEntity(Parcel in) {
            type = in.readInt();
            code = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(code);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SharingEntity> CREATOR = new Creator<SharingEntity>() {
            @Override
            public SharingEntity createFromParcel(Parcel in) {
                return new SharingEntity(in);
            }

            @Override
            public SharingEntity[] newArray(int size) {
                return new SharingEntity[size];
            }
        };
    }

    /**
     * The name the book had when it was collected; it stays when the book is gone.
     */
    public static class FavoriteEntity implements Parcelable {
        /**
         * The only field of this part; it is one string written and read by itself.
         */
        private String name;

        public String getName() {
            return name;
        }

        protected FavoriteEntity(Parcel in) {
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FavoriteEntity> CREATOR = new Creator<FavoriteEntity>() {
            @Override
            public FavoriteEntity createFromParcel(Parcel in) {
                return new FavoriteEntity(in);
            }

            @Override
            public FavoriteEntity[] newArray(int size) {
                return new FavoriteEntity[size];
            }
        };
    }
}
