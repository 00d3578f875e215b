/*
 * Request body carrying one position_id, 0 unless set.
 */
package com.alvevel.phonics.home.v6.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportClickRequest implements Serializable {
    @SerializedName("position_id")
    public long id = 0;
}
