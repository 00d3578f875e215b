/*
 * Gson shape of one album page: the ent wrapper holds the next offset, a more-pages flag and the
 * album items. Each item nests lock and share details plus a list of play URLs. LockInfo and
 * ShareInfo are reused by DiscoveryResponse resources, and AlbumItem by the picture-book response.
 */
package com.alvevel.phonics.discovery.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DiscoveryAlbumResponse implements Serializable {
    @SerializedName("ent")
    public DiscoveryAlbumEnt ent;

    public static class DiscoveryAlbumEnt implements Serializable {
        @SerializedName("offset")
        public long offset;
        /**
         * The JSON key is "more"; Gson maps it to hasMore through the annotation.
         */
        @SerializedName("more")
        public boolean hasMore;
        @SerializedName("items")
        public List<AlbumItem> items;
    }

    public static class AlbumItem implements Serializable {
        /**
         * The album id arrives as a string while bookId is numeric, so the two are not
         * interchangeable keys.
         */
        @SerializedName("albumid")
        public String albumId;
        @SerializedName("album_type")
        public String albumType;
        @SerializedName("bookid")
        public long bookId;
        @SerializedName("title")
        public String title;
        @SerializedName("cover")
        public String cover;
        @SerializedName("play_count")
        public int playCount;
        @SerializedName("lock_info")
        public LockInfo lockInfo;
        @SerializedName("share_info")
        public ShareInfo shareInfo;
        /**
         * Each entry holds only a play URL; a missing key leaves the list null rather than empty.
         */
        @SerializedName("single_list")
        public List<SingleList> singleList;

    }

    public static class SingleList implements Serializable {
        @SerializedName("play_url")
        public String playUrl;
    }

    public static class LockInfo implements Serializable {
        @SerializedName("lock_status")
        public int lockStatus;
    }

    /**
     * Sharing payload; resource and activity fields mirror CreateUserTaskRequest's keys, so their
     * values can be copied across one to one.
     */
    public static class ShareInfo implements Serializable {
        @SerializedName("resource_id")
        public long resourceId;
        @SerializedName("resource_type")
        public int resourceType;
        @SerializedName("activity_type")
        public int activityType;
        @SerializedName("share_title")
        public String title;
        @SerializedName("play_count")
        public int playCount;
        @SerializedName("share_pic_url")
        public String sharePicUrl;
        @SerializedName("activity_id")
        public long activityId;
        @SerializedName("mpid")
        public String mpid;
        @SerializedName("mppath")
        public String mppath;
    }
}
