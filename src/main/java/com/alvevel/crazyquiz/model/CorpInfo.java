/*
 * Gson-mapped holder for a single string read from the JSON key corp.
 */
package com.alvevel.crazyquiz.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CorpInfo implements Serializable {
    @SerializedName("corp")
    public String corp ;
}
