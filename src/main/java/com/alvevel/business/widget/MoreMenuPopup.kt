/*
 * Arrow popup menu that reports item clicks to a listener, using the clicked view's tag as the
 * position.
 */
package com.alvevel.business.widget

import android.content.Context
import android.view.View
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper

class MoreMenuPopup(context: Context) : ArrowPopupWindow(context), View.OnClickListener {

    private var listener: OnItemClickListener? = null

    fun show(view: View) {
        showDropDownWithArrow(view)
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        // Each clicked view's tag must hold an Int; any other tag, or null, makes the cast throw.
        listener?.onItemClick(this, v?.tag as Int)
    }

    interface OnItemClickListener {
        fun onItemClick(menu: MoreMenuPopup?, pos: Int)
    }

}
