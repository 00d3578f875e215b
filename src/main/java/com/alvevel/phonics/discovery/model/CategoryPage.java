/*
 * Gson model of a category page. The ent object holds a list of categories, each with its
 * resources and fields for a "more" link. The ext object maps to an empty class, so Gson discards
 * whatever it contains. Category.getHallIndex turns a category name into a fixed hall position.
 * Resource lock and share details reuse the nested types of ContentResponse.
 */
package com.alvevel.phonics.discovery.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoryPage implements Serializable {

    @SerializedName("ext")
    public  Extension extension;
    @SerializedName("ent")
    public   CategoryList entity;
    /**
     * Has no fields, so any keys under ext are ignored on parsing.
     */
    public static class Extension implements Serializable{}
    public static  class  CategoryList implements  Serializable{
        @SerializedName("category_list")
        public List<Category> categories;
    }

    public static class Category implements Serializable{

        @SerializedName("name")
        public String name;
        @SerializedName("sub_title")
        public  String subTitle;

        @SerializedName("resources_list")
        public List<CategoryResource> resources;
        @SerializedName("category_type")
        public String categoryType;
        /**
         * A missing key leaves false, so the "more" fields then need not be read.
         */
        @SerializedName("has_more")
        public boolean hasMore;

        @SerializedName("more_url")
        public String moreUrl;

        @SerializedName("more_title")
        public String moreTitle;

        /**
         * Compares the exact name against three literal names in order, returning 0, 1 or 2.
         * Because equals is called on the literal, a null name safely yields -1, as does any other
         * name.
         */
        public int getHallIndex(){
            if("动画馆".equals(name)){
                return 0;
            }else if("音乐馆".equals(name)){
                return 1;
            }else if("绘本馆".equals(name)){
                return 2;
            }else {
                return -1;
            }
        }

    }

    public static class CategoryResource implements Serializable{
        @SerializedName("name")
        public  String name;
        @SerializedName("icon")
        public String icon;
        @SerializedName("desc")
        public String description;
        /**
         * Kept as a string rather than a boolean, so callers must compare its text.
         */
        @SerializedName("is_auth")
        public String isAuth;
        @SerializedName("url")
        public String url;
        /**
         * Uses ContentResponse.LockStatus, so both payloads share one lock format and a change
         * there affects both.
         */
        @SerializedName("lock_info")
        public ContentResponse.LockStatus lockInfo;
        @SerializedName("resource_type")
        public int resourceType;
        @SerializedName("share_info")
        public ContentResponse.ResourceShare shareInfo;
        @SerializedName("play_count")
        public  int playCount;

    }
}
