/*
 * Holds pending popups as one shared queue that callers drain in insertion order through the
 * Iterator methods; reset clears both the list and the attached activity.
 */
package com.alvevel.phonics.base.popuplist

import android.annotation.SuppressLint
import android.app.Activity

/**
 * 弹窗管理的队列
 */
class PopupQueue private constructor() : Iterator<PopupEntity> {

    private var activity: Activity? = null
    private val popupList = ArrayList<PopupEntity>()

    companion object {
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        val instance: PopupQueue = PopupQueue()
    }

    fun reset() {
        activity = null
        popupList.clear()
    }

    fun attachActivity(activity: Activity) {
        // Only the first activity after a reset is kept.
        if (this.activity == null) {
            this.activity = activity
        }
    }

    /**
     * Takes and removes the head, and throws on an empty list, so check hasNext first.
     */
    override fun next() = popupList[0].apply { popupList.remove(this) }

    override fun hasNext() = popupList.isNotEmpty()
}
