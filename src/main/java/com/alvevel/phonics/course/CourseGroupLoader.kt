/*
 * Loads the course group list for one fixed course id. It wraps the single parsed response object
 * in a one-item list. The result reaches the base class only when the first item reports it is
 * bought.
 */
package com.alvevel.phonics.course

import com.alvevel.phonics.base.advert.BaseListViewModel
import com.alvevel.phonics.base.gsonparsemodel.CourseItemModel
import com.alvevel.phonics.base.gsonparsemodel.ParsedCourseItem
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.JsonUtils
import org.json.JSONObject

class CourseGroupLoader : BaseListViewModel<ParsedCourseItem>() {
    override fun handleCate(global: JSONObject) {
        super.handleCate(global)
        // Added after super so the course id is sent along with the base parameters.
        global.put("courseid", 279619381258242L)
    }

    override fun getPath(): String {
        return "/wechat/wechatcourse/gift/course/group"
    }

    /**
     * Never returns null: null or malformed JSON gives a ParsedCourseItem with an empty items
     * list.
     */
    override fun parse(jsonData: JSONObject?): ParsedCourseItem? {
        var model: CourseItemModel? = null
        if (jsonData != null) {
            val jsonString = jsonData.toString()
            try {
                model = JsonUtils.getGson().fromJson(jsonString, CourseItemModel::class.java)
            } catch (ex: JsonSyntaxException) {
            }
        }
        val gsonModel = ParsedCourseItem()
        val items = ArrayList<CourseItemModel>()
        if (model != null) {
            items.add(model)
        }
        gsonModel.items = items
        return gsonModel
    }

    override fun onSuccess(result: ParsedCourseItem?) {
        var shouldCallSuper = true
        if (null != result) {
            val items = result.items
            if (null != items && items.size > 0) {
                // For example, items [notBought] suppresses the super call, so listeners are not
                // notified. A null result or an empty list still passes through.
                shouldCallSuper = items.get(0)?.isBuy() == true
            }
        }
        if (shouldCallSuper) {
            super.onSuccess(result)
        }
    }
}
