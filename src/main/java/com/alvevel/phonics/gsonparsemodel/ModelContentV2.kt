/*
 * Gson model for one mine-tab entry. It holds display fields plus tracking fields that
 * ModelItemV2.setSPMData fills in. getEvent packs those tracking fields into click-event JSON, and
 * toAdModel converts the display fields into an AdModel.
 */
package com.alvevel.phonics.gsonparsemodel

import com.alvevel.phonics.base.gsonparsemodel.AdModel
import com.alvevel.phonics.base.gsonparsemodel.MarginModel
import com.google.gson.annotations.SerializedName
import com.obvalia.utils.extension.JsonUtils
import org.json.JSONObject

/**
 * 我的tab V2 的内容数据
 */
class ModelContentV2(
    is_auth: Boolean?,
    icon: String?,
    name: String?,
    desc: String?,
    url: String?,
    resource_type: Int? = 0,
    margin: MarginModel? = null
) {
    @SerializedName("is_auth")
    var is_auth:Boolean? = is_auth
    var icon:String? = icon
    @SerializedName("name")
    var name:String? = name
    @SerializedName("desc")
    var desc:String? = desc
    var url:String? = url
    var resource_type:Int? = resource_type
    var margin:MarginModel? = margin
    /**
     * The entrance and category fields stay at 0 or null until setSPMData runs, and getEvent
     * reports whatever they hold at call time.
     */
    var entrance_index = 0
    var entrance_name: String? = null
    var category_index = 0
    var category_name: String? = null

    /**
     * 生成点击事件的json
     */
    fun getEvent(): JSONObject = JsonUtils.toJsonObject(
        "category_name" to category_name,
        "category_index" to category_index,
        "entrance_name" to entrance_name,
        "entrance_index" to entrance_index
    )

    fun toAdModel(): AdModel {
        return AdModel(icon,name,desc,url,resource_type).apply {
            // The this@ModelContentV2 qualifier is needed because inside apply a bare margin
            // refers to the AdModel's own margin.
            this.margin = this@ModelContentV2.margin
        }
    }

}
