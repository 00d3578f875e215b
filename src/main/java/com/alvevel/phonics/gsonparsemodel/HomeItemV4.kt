/*
 * Gson model for one home-page category. It maps the JSON keys onto its fields (the key
 * "category_type" lands in style), turns resources_list into AdModel lists for display, writes
 * tracking fields onto each content item, and builds a "more" header model.
 */
package com.alvevel.phonics.gsonparsemodel

import com.alvevel.phonics.base.gsonparsemodel.AdModel
import com.alvevel.phonics.base.gsonparsemodel.MarginModel
import com.alvevel.phonics.base.gsonparsemodel.MoreModel
import com.google.gson.annotations.SerializedName
import com.obvalia.utils.extension.JsonUtils

/**
 * 首页category_list的产品类型
 */
class HomeItemV4(
    style: String?,//产品类型
    name: String?,//标题
    sub_title: String?,//副标题
    more_url: String?,//更多跳转地址
    url: String?,//点击跳转
    has_more: Boolean?,//true有更多
    @SerializedName("resources_list")
    var resources_list: List<HomeContentV4>?//内容数据集
) {
    @SerializedName("category_type")
    var style: String? = style
    @SerializedName("name")
    var name: String? = name
    @SerializedName("sub_title")
    var sub_title: String? = sub_title
    @SerializedName("more_url")
    var more_url:String? = more_url
    @SerializedName("url")
    var url: String? = url
    @SerializedName("has_more")
    var has_more: Boolean? = has_more

    val more_title: String? = null

    /**
     * mine_entry类型返回自身，否则返回内容数据集转换成的AdModel列表
     */
    fun getDataList() = if (style == "mine_entry") this else resources_list?.map {
        // The two branches return different types (the item itself or List<AdModel>?), so the
        // inferred return type is a common supertype and callers must check which one they got.
        it.toAdModel()
    }

    /**
     * 填充埋点需要的分类和内容信息
     */
    fun setSPMData(index: Int, nums: Int) {
        // A null resources_list returns with nothing changed. category_index is stored as passed
        // in, and HomeModelV4 passes it 1-based, while content_index here is 0-based.
        for ((contentIndex, value) in resources_list?.withIndex() ?: return) {
            value.category_name = name
            value.category_index = index
            value.category_numbers = nums

            value.content_name = value.name
            value.content_index = contentIndex
            // resources_list is non-null at this point because the loop is iterating over it.
            value.content_numbers = resources_list!!.size
        }
    }


    fun toAdList(): List<AdModel> {
        val result = resources_list?.map {
            // Each AdModel gets a fresh MarginModel, replacing any margin that toAdModel set. A
            // null list yields an empty list.
            it.toAdModel().apply { margin = MarginModel() }
        } ?: return arrayListOf()

        return result
    }

    fun toMoreModel(dp: Int = 0, category_index: Int, size: Int?): MoreModel {
        var moreModel = MoreModel(name,"更多",more_url,0,dp)
        moreModel.sub_title = this.sub_title
        moreModel.has_more = has_more
        // The event treats the header as a single content item: content_index 0 and
        // content_numbers 1, with the sub_title as the content name.
        moreModel.event = JsonUtils.toJsonObject(
            "category_name" to name,
            "category_index" to category_index,
            "category_numbers" to size,
            "content_name" to moreModel.sub_title,
            "content_index" to 0,
            "content_numbers" to 1
        )
        return moreModel
    }
}
