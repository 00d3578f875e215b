/*
 * Gson shape of the discovery page: ent holds a list of categories, and each category holds a
 * resource list and paging hints. The ext object declares no fields, so Gson accepts any object
 * there and drops its contents. Resources reuse the lock and share types from
 * DiscoveryAlbumResponse.
 */
package com.alvevel.phonics.discovery.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DiscoveryResponse implements Serializable {
    @SerializedName("ent")
    public DiscoveryEnt ent;
    @SerializedName("ext")
    public DiscoveryExt ext;

    public static class DiscoveryExt implements Serializable{}

    public static class DiscoveryEnt implements Serializable{
        @SerializedName("category_list")
        public List<DiscoveryCategory> categoryList;

    }

    public static class DiscoveryCategory implements Serializable{
        @SerializedName("has_more")
        public boolean hasMore;
        @SerializedName("name")
        public String name;
        @SerializedName("sub_title")
        public String subTitle;
        @SerializedName("category_type")
        public String categoryType;
        @SerializedName("more_title")
        public String moreTitle;
        @SerializedName("more_url")
        public String moreUrl;
        @SerializedName("resources_list")
        public List<DiscoveryResource> resources;

        /**
         * Maps the category's display name to a record type by exact string match: the animation
         * hall name gives 0, music hall 1, picture-book hall 2. Any other name, including null,
         * gives -1, because equals is called on the literal.
         */
        public int getRecordType() {
            if ("动画馆".equals(name)) {
                return 0;
            } else if ("音乐馆".equals(name)) {
                return 1;
            } else if ("绘本馆".equals(name)) {
                return 2;
            } else {
                return -1;
            }
        }
    }

    public static class DiscoveryResource implements Serializable{
        @SerializedName("name")
        public String name;
        /**
         * Kept as a string, so callers must compare text rather than test a boolean.
         */
        @SerializedName("is_auth")
        public String isAuth;
        @SerializedName("icon")
        public String icon;
        @SerializedName("url")
        public String url;
        @SerializedName("play_count")
        public int playCount;
        @SerializedName("desc")
        public String desc;
        @SerializedName("resource_type")
        public int resourceType;
        @SerializedName("lock_info")
        public DiscoveryAlbumResponse.LockInfo lockInfo;
        @SerializedName("share_info")
        public DiscoveryAlbumResponse.ShareInfo shareInfo;
    }
}
