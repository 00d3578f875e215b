/*
 * Gson model of a paged album response. The ent object holds an item page, whose offset and more
 * flag describe where this page ended and whether more items exist. Each album item carries
 * display text, counts, lock and share details, and a list of playable URLs. LockStatus and
 * ResourceShare are also used by CategoryPage resources, so changing them changes both payloads.
 */
package com.alvevel.phonics.discovery.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ContentResponse implements Serializable {

    @SerializedName("ent")
    public  ItemPage entity;

    public static class ItemPage implements Serializable {

        @SerializedName("items")
        public List<AlbumItem> items;

        /**
         * Paging position sent by the server; it stays 0 when the key is missing.
         */
        @SerializedName("offset")
        public long offset;

        /**
         * The Java name hasMore maps to the JSON key "more"; a missing key leaves false.
         */
        @SerializedName("more")
        public boolean hasMore;
    }

    public static class AlbumItem implements Serializable {
        /**
         * The album id arrives as a string, while bookId below is numeric and stays 0 when absent.
         */
        @SerializedName("albumid")
        public  String albumId;

        @SerializedName("cover")
        public String cover;

        @SerializedName("title")
        public  String title;

        @SerializedName("play_count")
        public  int playCount;
        @SerializedName("bookid")
        public long bookId;
        @SerializedName("lock_info")
        public LockStatus lockInfo;
        @SerializedName("share_info")
        public ResourceShare shareInfo;
        @SerializedName("album_type")
        public String albumType;
        /**
         * Each holder wraps one play URL; the list is null when the key is absent, not empty.
         */
        @SerializedName("single_list")
        public List<PlayUrlHolder> singleList;

    }

    public static class PlayUrlHolder implements Serializable {
        @SerializedName("play_url")
        public  String  playUrl;
    }

    public static  class LockStatus implements Serializable {
        /**
         * Numeric status code; it parses as 0 when the key is missing.
         */
        @SerializedName("lock_status")
        public   int  lockStatus;

    }

    public static class ResourceShare implements Serializable {
        @SerializedName("activity_type")
        public int activityType;
        @SerializedName("activity_id")
        public long activityId;
        @SerializedName("resource_type")
        public int resourceType;
        @SerializedName("resource_id")
        public  long resourceId;
        @SerializedName("play_count")
        public  int playCount;
        @SerializedName("share_title")
        public String shareTitle;
        @SerializedName("share_pic_url")
        public  String sharePicUrl;
        /**
         * The Java names mediaId and mediaPath map to the JSON keys mpid and mppath.
         */
        @SerializedName("mpid")
        public String mediaId;
        @SerializedName("mppath")
        public String mediaPath;
    }
}
