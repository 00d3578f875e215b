/*
 * Adapts the views found under this UserPrivacyView. Init hides the title and close views and
 * gives the negative and positive buttons their own labels, colours, text size and backgrounds. It
 * also replaces the content area's children with one centred text view, kept in contentTextView
 * for callers to fill. All lookups go through findChildView, whose cache the three button getters
 * share.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvevel.phonics.base.BaseColorResources
import com.alvevel.phonics.course.DrawableRes2
import com.alvevel.phonics.base.ViewIds
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.getDrawable2
import com.obvalia.utils.extension.newMarginLayoutParams
import com.obvalia.utils.extension.setTextColorRes
import com.obvalia.utils.extension.setTextSizeSp
import org.jetbrains.anko.textView

class BasePerHintView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    UserPrivacyView(context, attrs, defStyleAttr) {

    /**
     * Separate cache used by findChildView; ids with no view are not stored. Made on first use:
     * UserPrivacyView's constructor calls the override before this class's fields are set.
     */
    var childViewCache:MutableMap<Int,View>? = null

    /**
     * Set once in init to the text view built there; callers fill its text.
     */
    var contentTextView: TextView? = null

    init {
        (findChildView(ViewIds.title) as MTextView).visibility = View.GONE
        (findChildView(ViewIds.close) as ImageView).visibility = View.GONE
        (findChildView(ViewIds.negative) as MTextView).apply {
            this.withTextColor(BaseColorResources.c_5A73FF)
            this.text = "取消"
            this.withTextSize(16)
            this.background = getDrawable2(this, DrawableRes2.course_low_mem_no)
        }

        (findChildView(ViewIds.positive) as MTextView).apply {
            this.withTextColor(BaseColorResources.white)
            this.text = "去授权"
            this.withTextSize(16)
            this.background =
                getDrawable2(this, DrawableRes2.course_low_mem_yes)
        }
        val llContent = findChildView(ViewIds.contentLinear) as LinearLayout
        // Removing first leaves the built text view as the content area's only child.
        llContent.removeAllViews()
        llContent.apply {
            textView {
                contentTextView = this
                setTextColorRes(BaseColorResources.text_color_33)
                setTextSizeSp(16)
                this.gravity = Gravity.CENTER
                // Fixed height from dpToPx(72), with gravity centring the text inside it.
                val lp = newMarginLayoutParams(height = dpToPx(this, 72))
                lp.bottomMargin = dpToPx(this, 8)
                layoutParams = lp
            }
        }

        val tips = findChildView(ViewIds.ph_dlg_user_privacy) as ConstraintLayout?

    }

    val closeButton:ImageView?
        get() { return findChildView(ViewIds.close) as ImageView?}

    val goto:MTextView?
        get() { return findChildView(ViewIds.positive) as MTextView?}

    val knowBtn:MTextView?
        get() {return findChildView(ViewIds.negative) as MTextView?}

    override fun findChildView(id: Int): View? {
        // The map is made here rather than relied on from the field, since the field's null
        // initializer runs after the superclass constructor and would drop any map made during it.
        // A miss returns null from getOrPut's lambda and is not stored.
        val cache = childViewCache ?: mutableMapOf<Int, View>().also { childViewCache = it }
        return cache.getOrPut(id, { findViewById(id) ?: return null })
    }
}
