/*
 * Shows a logoff-refused dialog with a list of reasons. setReasons clears and hides the reasonView
 * container. When a list is given, it shows the container again with one text row per string,
 * built by createReasonItem. Button handlers are attached through setButtonListeners, and child
 * views are cached by id in findChildView.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.alvevel.phonics.base.BaseColorResources
import app.ids.LayoutRes2
import com.alvevel.phonics.base.ViewIds
import com.obvalia.utils.extension.dpToPx

class UserLogoffNotPassView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        inflate(context, LayoutRes2.dlg_user_logoff_not_pass, this)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    constructor(context: Context) : this(context, null, 0)

    fun findChildView(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)?.apply {
            viewCache[id] = this
        }
    }

    /**
     * Builds a full-width, wrap-height MTextView with an 8 dp top margin and black text at size
     * 14.
     */
    private fun createReasonItem(index: Int, reason: String): View {
        with(context) {

            val item = MTextView(this)
            item.text = reason
            val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = dpToPx(item, 8)
            item.layoutParams = layoutParams
            item.withTextColor(BaseColorResources.black)
            item.withTextSize(14)
            return item
        }
    }

    fun setButtonListeners(positiveListener: View.OnClickListener, negativeListener: View.OnClickListener) {
        (findChildView(ViewIds.positive) as MTextView).setOnClickListener(positiveListener)
        (findChildView(ViewIds.negative) as MTextView).setOnClickListener(negativeListener)
    }

    /**
     * Ends in one of three states. A null list leaves the container empty and hidden. An empty
     * list leaves it visible with no rows. A list of two strings gives two rows, each 8 dp below
     * the item above it.
     */
    fun setReasons(list: ArrayList<String>?) {

        (findChildView(ViewIds.reasonView) as LinearLayout).removeAllViews()
        (findChildView(ViewIds.reasonView) as LinearLayout).visibility = View.GONE

        // Returns only after the clear and hide above, so a null list never leaves old rows on
        // screen.
        list ?: return

        (findChildView(ViewIds.reasonView) as LinearLayout).visibility = View.VISIBLE
        list.forEachIndexed { index, value ->
            (findChildView(ViewIds.reasonView) as LinearLayout).addView(createReasonItem(index, value))
        }
    }

}
