package com.alvevel.phonics.c.model;

/**
 * Plain holder for link fields; each field stays null until assigned.
 */
public class ShareParams {
    /**
     * url : string
     * title : string
     * desc : string
     */

    public String url;
    public String title;
    public String desc;
}
