/*
 * Request body with one position id, 0 unless a caller sets it.
 */
package com.alvevel.phonics.home.v6.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PositionRequest implements Serializable {

    @SerializedName("position_id")
    public long positionId = 0;
}
