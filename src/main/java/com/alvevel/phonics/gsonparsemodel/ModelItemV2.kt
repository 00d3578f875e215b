/*
 * Gson model for one mine-tab category. It either returns itself for mine_entry or maps its
 * entries to AdModels, and it stamps tracking fields onto each entry.
 */
package com.alvevel.phonics.gsonparsemodel

import com.google.gson.annotations.SerializedName

/**
 * 我的tab V2 的model数据
 */
class ModelItemV2(
    style: String?,
    name: String?,
    resources_list: List<ModelContentV2>?
) {
    @SerializedName("category_type")
    var style: String? = style
    @SerializedName("name")
    var name: String? = name
    @SerializedName("resources_list")
    var resources_list: List<ModelContentV2>? = resources_list

    /**
     * mine_entry类型返回自身，否则返回内容数据集转换成的AdModel列表
     */
    fun getDataList() = if (style == "mine_entry") this else resources_list?.map {
        it.toAdModel()
    }

    /**
     * 填充埋点需要的分类和入口信息
     */
    fun setSPMData(index: Int) {
        // entrance_index is 0-based within the category, while index comes from MineModelV2's
        // mine_entry counter. A null list returns with nothing changed.
        for ((entranceIndex, value) in resources_list?.withIndex() ?: return) {
            value.category_name = name
            value.category_index = index
            value.entrance_name = value.name
            value.entrance_index = entranceIndex
        }
    }
}
