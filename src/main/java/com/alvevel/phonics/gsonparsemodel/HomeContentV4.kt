/*
 * Holds one home-screen content entry parsed by Gson, along with category and content position
 * fields that are set after parsing, and converts it into the shapes other screens consume.
 * fillCourseInfo copies this entry's display fields onto the nested HomeCourse, and toAdModel
 * builds an AdModel from them. Both attach the tracking JSON from event, which is rebuilt from the
 * six position fields, so those fields should be set before either call.
 */
package com.alvevel.phonics.gsonparsemodel

import com.alvevel.phonics.base.gsonparsemodel.AdModel
import com.alvevel.phonics.base.gsonparsemodel.MarginModel
import com.google.gson.annotations.SerializedName
import com.obvalia.utils.extension.JsonUtils
import org.json.JSONObject

class HomeContentV4(
        @SerializedName("is_auth")var is_auth:Boolean?,
        var icon: String?,
        var video_url: String?,
        @SerializedName("name")var name:String?,
        @SerializedName("desc")var desc:String?,
        var url: String?,
        var sub_script: String?,
        var resource_type: Int? = 0,//资源类型
        var margin: MarginModel? = null,
        var course_list_info: HomeCourse?) {

    var category_index: Int = 0
    var category_name: String? = null
    var category_numbers: Int = 0
    var content_index: Int = 0
    var content_name: String? = null
    var content_numbers: Int = 0

    /**
     * Does nothing when course_list_info is null. Inside apply, a bare icon, name, url or
     * resource_type would refer to the course's own field, so this@HomeContentV4 is needed to read
     * this entry's values.
     */
    fun fillCourseInfo() {
        course_list_info?.apply {
            icon = this@HomeContentV4.icon
            videourl = video_url
            name = this@HomeContentV4.name
            url = this@HomeContentV4.url
            subscript = sub_script
            resource_type = this@HomeContentV4.resource_type
            coursedescription = desc
            event = this@HomeContentV4.event
        }
    }

    /**
     * A new JSONObject is built on every read, so later changes to the position fields appear in
     * the next event but not in one already handed out.
     */
    val event: JSONObject
        get() = JsonUtils.toJsonObject("category_name" to category_name,
                "category_index" to category_index,
                "category_numbers" to category_numbers,
                "content_name" to content_name,
                "content_index" to content_index,
                "content_numbers" to content_numbers)

    fun toAdModel(): AdModel {
        val adModel = AdModel(icon, name, desc, url, resource_type)
        adModel.margin = margin
        adModel.event = event
        adModel.cornerRadius = 500
        return adModel
    }

}
