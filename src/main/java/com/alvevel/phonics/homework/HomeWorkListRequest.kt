/*
 * Describes the homework list request for the shared list base class: it names the list endpoint
 * and turns each JSON item into a Moment through parseLessonJson.
 */
package com.alvevel.phonics.homework

import com.alvevel.phonics.base.advert.BaseListViewModel
import com.alvevel.phonics.moments.model.Moment
import org.json.JSONObject

class HomeWorkListRequest: BaseListViewModel<Moment>() {
    override fun getPath(): String? {
        return "/wechat/wechatcourse/homework/list"
    }

    override fun parseItem(json: JSONObject?): Moment {
        val moment = Moment()
        moment.parseLessonJson(json)
        return moment
    }

    override fun checkResponse(json: JSONObject) {
        super.checkResponse(json)
    }
}
