/*
 * Gson model whose ent key holds a flat AdItem list, with no grouping by ad type.
 */
package com.alvevel.phonics.base.model;

import cn.cydevex.ad.model.AdItem;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PFAdResponse implements Serializable {
    @SerializedName("ent")
    public List<AdItem> ent;
}
