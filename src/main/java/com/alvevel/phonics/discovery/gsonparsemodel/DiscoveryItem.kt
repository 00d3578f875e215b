/*
 * Models one discovery category and its resources as read from JSON. setSPMData stamps every
 * resource with the category's position and its own position for tracking. toAdList then turns the
 * resources into AdModels, and toMoreModel builds the category header with a matching event.
 */
package com.alvevel.phonics.discovery.gsonparsemodel

import com.alvevel.phonics.base.gsonparsemodel.AdModel
import com.alvevel.phonics.base.gsonparsemodel.MoreModel
import com.google.gson.annotations.SerializedName
import com.obvalia.utils.extension.toJsonObject

class DiscoveryItem(
    @SerializedName("category_type")
    var style: String?, // 样式
    @SerializedName("name")
    var name: String?, // 名称
    @SerializedName("sub_title")
    var sub_title: String?, // 副标题
    @SerializedName("more_url")
    var more_url: String?, // 跳转地址
    @SerializedName("url")
    var url: String?, // 跳转地址
    @SerializedName("has_more")
    var has_more: Boolean?, // 是否包含更多
    @SerializedName("resources_list")
    var resources_list: List<DiscoveryContent>?
) {

    // 设置SPM参数
    fun setSPMData(index: Int, nums: Int) {
        // Each resource gets the category name, index and count from the arguments, plus its own
        // name, its index in this list and the list size; a null list sets nothing.
        resources_list?.forEachIndexed { i, discoveryContent ->
            discoveryContent.category_name = name
            discoveryContent.category_index = index
            discoveryContent.category_numbers = nums
            discoveryContent.content_name = discoveryContent.name
            discoveryContent.content_index = i
            discoveryContent.content_numbers = resources_list!!.size
        }
    }

    fun toAdList(): List<AdModel> {
        // A null resource list yields an empty list rather than null.
        return resources_list?.let { discoveryContents -> discoveryContents.map { it.toAdModel() } } ?: ArrayList()
    }

    fun toMoreModel(item: DiscoveryItem, category_index: Int, category_numbers: Int, dp: Int = 0): MoreModel {
        return MoreModel(this.name, "更多", more_url, 0, dp).apply {
            this.sub_title = this@DiscoveryItem.sub_title
            this.has_more = this@DiscoveryItem.has_more
            // sub_title is assigned first, so the event's content_name reads the category
            // subtitle; the header always counts as item 0 of 1.
            this.event = toJsonObject(
                "category_name" to this@DiscoveryItem.name,
                "category_index" to category_index,
                "category_numbers" to category_numbers,

                "content_name" to this.sub_title,
                "content_index" to 0,
                "content_numbers" to 1,
            )
        }
    }
}
