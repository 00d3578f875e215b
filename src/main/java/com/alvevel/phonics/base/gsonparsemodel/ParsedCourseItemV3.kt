/*
 * Course card with image, text and button fields; UrlProvider hands out buttonlink as its link.
 */
package com.alvevel.phonics.base.gsonparsemodel

import com.alvevel.phonics.base.contract.UrlProvider

class ParsedCourseItemV3 : UrlProvider {
    var name: String? = null
    var image: String? = null
    var desc: String? = null
    var buttontext: String? = null
    var buttonlink: String? = null

    var ischildfolk: Boolean? = null

    /**
     * Starts as false rather than null when nothing sets it.
     */
    var isplay:Boolean? = false
    var date: String? = null
        private set

    /**
     * Excluded from serialization; index and courseId are set in code.
     */
    @Transient
    var index: Int? = null

    @Transient
    var courseId: Long? = null

    override fun getUrl(): String? {
        return buttonlink
    }
}
