/*
 * A low-memory warning dialog built on UserPrivacyView. Its init sets the title, the negative and
 * positive buttons, and the content area to fixed Chinese text, colours and backgrounds. All of
 * these views are found by id through a lazily created cache. The three public properties expose
 * the buttons through that same cache.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.alvevel.phonics.base.BaseColorResources
import com.alvevel.phonics.course.DrawableRes2
import com.alvevel.phonics.base.ViewIds
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.getDrawable2
import com.obvalia.utils.extension.getMarginLayoutParams
import com.obvalia.utils.extension.newMarginLayoutParams
import com.obvalia.utils.extension.setBold
import com.obvalia.utils.extension.setTextColorRes
import com.obvalia.utils.extension.setTextSizeSp
import org.jetbrains.anko.textView

class CourseLowMemoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
):UserPrivacyView(context, attrs, defStyleAttr) {

    // Made on first use: UserPrivacyView's constructor calls this override before this class's fields are set.
    private var childViewCache: MutableMap<Int, View?>? = null

    /**
     * Only non-null results are cached. An id that is not found is searched for again each time.
     */
    override fun findChildView(viewId: Int): View? {
        val cache = childViewCache ?: mutableMapOf<Int, View?>().also { childViewCache = it }
        return cache[viewId] ?: findViewById<View>(viewId)?.also {
            cache[viewId] = it
        }
    }

     /**
      * Each read goes through the cache. A missing view yields null, but a view of another type
      * makes the cast throw.
      */
     val goto:MTextView?
        get() = findChildView(ViewIds.positive) as MTextView?
     val knowBtn:MTextView?
        get() = findChildView(ViewIds.negative) as MTextView?
     val closeButton:ImageView?
        get() = findChildView(ViewIds.close) as ImageView?

    init {

        // Unlike the properties, these casts are non-null, so init throws if the title, button or
        // content views are absent. The title gets a 32dp bottom margin only if it already has
        // margin params.
        findChildView(ViewIds.title).let {
            val title=it as MTextView

            title.text ="温馨提示"
            title.setBold(true)
            title.withTextSize(18)
            title.withTextColor(BaseColorResources.text_color_33)
            val lp=title.getMarginLayoutParams()
            lp?.bottomMargin=title.dpToPx(32)
        }

        findChildView(ViewIds.negative).let {
            val tv=it as MTextView
            tv.withTextColor(BaseColorResources.c_5A73FF)
            tv.text ="知道了"
            tv.withTextSize(16)
            tv.background = tv.getDrawable2(DrawableRes2.course_low_mem_no)
        }

        findChildView(ViewIds.positive).let {
            val tv=it as MTextView
            tv.withTextColor(BaseColorResources.white)
            tv.text ="去上课"
            tv.withTextSize(16)
            tv.background = tv.getDrawable2(DrawableRes2.course_low_mem_yes)
        }

        findChildView(ViewIds.contentLinear).let {
            val contentLinear=it as LinearLayout
           // Any content from the base layout is removed, leaving only the single text view added
           // below.
           contentLinear.removeAllViews()
            // Anko's textView builder runs this block before adding the view to contentLinear, so
            // the params set here are the ones it is added with.
            contentLinear.textView {
                text ="因设备内存不足,会影响您的学习体验。建议更换设备学习～"
                setTextColorRes(BaseColorResources.text_color_33)
                setTextSizeSp(14)
                gravity = Gravity.CENTER
                // Fixed 72dp height. The width comes from newMarginLayoutParams' defaults.
                val textLP = newMarginLayoutParams(height = dpToPx(72))
                val bottom = dpToPx(8)
                // The bottom margin only lands on layout params the view already has
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = bottom
                }
                layoutParams = textLP
            }
        }



    }

}
