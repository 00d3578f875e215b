/*
 * Home-page request body carrying a single subject code, 0 unless set.
 */
package com.alvevel.phonics.home.v6.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomePageRequest implements Serializable {
    @SerializedName("subject")
    public int subject = 0;
}
