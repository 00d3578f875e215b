/*
 * Top-level home response. complateData numbers the categories from 1 and fills each one's
 * tracking and course info.
 */
package com.alvevel.phonics.gsonparsemodel

import com.google.gson.annotations.SerializedName

/**
 * 首页数据
 */
class HomeModelV4(
	@SerializedName("category_list")
	var modelList: List<HomeItemV4>?
) {
	fun complateData() {
		for ((index, value) in modelList?.withIndex() ?: return) {
			for (index1 in value.resources_list ?: emptyList()) {
				// This runs once per content item, and categories with no items get no call.
				value.setSPMData(index + 1, modelList!!.size)
				index1.fillCourseInfo()
			}
		}

	}
}
