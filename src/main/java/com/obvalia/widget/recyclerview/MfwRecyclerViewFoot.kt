package com.obvalia.widget.recyclerview

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

/**
 * The load-more foot of MfwRecyclerView. State 3 is loading; its height is animated away when
 * the load ends.
 */
class MfwRecyclerViewFoot(context: Context) : TextView(context) {
    var state: Int = 0
        set(value) {
            field = value
            text = if (value == 3) "正在加载..." else ""
        }

    var layoutHeight: Int
        get() = layoutParams?.height ?: 0
        set(value) {
            val lp = layoutParams ?: return
            lp.height = if (value < 0) 0 else value
            layoutParams = lp
        }

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.GRAY)
    }

    companion object {
        /** The foot's height in pixels while it shows. */
        const val FOOT_HEIGHT = 150
    }
}
