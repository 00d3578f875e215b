/*
 * Display model for one course card, mostly built from CourseBlock cards; it exposes enterurl as
 * its UrlProvider link, and isBuy holds only when buystatus equals 1.
 */
package com.alvevel.phonics.base.gsonparsemodel

import com.alvevel.phonics.base.contract.UrlProvider

data class CourseItemModel(
    var bookcover: String?,
    var enterurl: String?,
    var status: Int?,
    var buystatus: Int?,
) : UrlProvider {

    var name: String? = null
    var desc: String? = null
    var courseid: Long? = null
    /**
     * 表明当前课程是否是可锁的课程
     */
    var can_lock: Boolean? = null

    fun isBuy(): Boolean {
        return buystatus != null && buystatus == 1
    }

    override fun getUrl(): String? {
        return enterurl
    }
}
