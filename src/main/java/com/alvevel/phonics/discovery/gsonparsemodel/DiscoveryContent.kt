/*
 * Holds one discovery resource parsed from JSON, plus tracking fields that are filled in
 * afterwards, and turns it into an AdModel carrying both its display data and a tracking event.
 */
package com.alvevel.phonics.discovery.gsonparsemodel

import com.alvevel.phonics.base.gsonparsemodel.AdModel
import com.alvevel.phonics.base.gsonparsemodel.MarginModel
import com.google.gson.annotations.SerializedName
import com.obvalia.utils.extension.toJsonObject
import org.json.JSONObject

class DiscoveryContent(
    @SerializedName("is_auth")
    var is_auth: Boolean?,
    var icon: String?,
    var video_url: String?,
    @SerializedName("name")
    var name: String?,
    @SerializedName("desc")
    var desc: String?,
    var url: String?,
    var sub_script: String?,
    var resource_type: Int? = 0,
    var margin: MarginModel? = null,
) {
    /// 一些埋点相关的参数
    var category_name: String? = null
    /**
     * The owning category's position and the category count; they stay 0 until
     * DiscoveryItem.setSPMData fills them.
     */
    var category_index: Int = 0
    var category_numbers: Int = 0

    var content_name: String? = null
    var content_index: Int = 0
    var content_numbers: Int = 0

    fun getEvent(): JSONObject {
        return toJsonObject(
            "category_name" to this.category_name,
            "category_index" to this.category_index,
            "category_numbers" to this.category_numbers,

            "content_name" to this.content_name,
            "content_index" to this.content_index,
            "content_numbers" to this.content_numbers,
        )
    }

    /**
     * getEvent runs at call time, so the event holds real positions only if setSPMData ran
     * earlier; margin is copied across too.
     */
    fun toAdModel(): AdModel {
        return AdModel(icon, name, desc, url, resource_type).apply {
            margin = this@DiscoveryContent.margin
            event = this@DiscoveryContent.getEvent()
        }
    }
}
