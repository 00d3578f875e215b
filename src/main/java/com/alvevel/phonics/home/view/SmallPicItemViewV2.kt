/*
 * Restyles the big-picture course card into a compact text card. The init block rewrites the
 * RelativeLayout rules so that title, subtitle and price stack vertically, with the original price
 * beside the price, and hides the image and video views. setData fills the inherited fields, puts
 * the course description in the subtitle and hides the image and animation again. isReady returns
 * false and initPlayer does nothing, so the card has no video playback.
 */
package com.alvevel.phonics.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.alvevel.phonics.R
import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.base.extension.setMarginBottom
import com.alvevel.phonics.base.extension.setTopMargin
import com.alvevel.phonics.gsonparsemodel.HomeCourse
import kotlinx.android.synthetic.main.item_big_pic_v5.view.*
import org.jetbrains.anko.wrapContent

open class SmallPicItemViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BigPicItemViewV2(context, attrs, defStyleAttr) {

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Memoizes findViewById by resource id. A miss returns null and is not stored, so the lookup
     * runs again on the next call.
     */
    fun findCachedView(resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }

    init {
        title.layoutParams?.height = wrapContent
        // The phone margin is set first and is overwritten with the tablet value when isPadView is
        // true, for example 23 becomes 39.
        title.setTopMargin(23)
        if (title.isPadView()) {
            title.setTopMargin(39)
        }

        (title.layoutParams as RelativeLayout.LayoutParams).let {
            it.removeRule(RelativeLayout.LEFT_OF)
            title.layoutParams = it
        }

        subTitle.setMarginBottom(21)
        if (subTitle.isPadView()) {
            subTitle.setMarginBottom(63)
        }

        (subTitle.layoutParams as RelativeLayout.LayoutParams).let {
            it.removeRule(RelativeLayout.LEFT_OF)
            it.addRule(RelativeLayout.BELOW, R.id.title)
            subTitle.layoutParams = it
        }

        (price.layoutParams as RelativeLayout.LayoutParams).let {
            it.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            it.removeRule(RelativeLayout.ALIGN_BASELINE)
            // Price moves from the right edge to its own row under the subtitle, starting at the
            // title's left edge.
            it.addRule(RelativeLayout.BELOW, R.id.subTitle)
            it.addRule(RelativeLayout.ALIGN_START, R.id.title)
            price.layoutParams = it
        }

        (originPrice.layoutParams as RelativeLayout.LayoutParams).let {
            it.removeRule(RelativeLayout.ALIGN_RIGHT)
            // The original price sits just right of price and shares its baseline.
            it.addRule(RelativeLayout.RIGHT_OF, R.id.price)
            it.addRule(RelativeLayout.ALIGN_BASELINE, R.id.price)
            originPrice.layoutParams = it
        }
        originPrice.setMarginBottom(19)

        if (originPrice.isPadView()) {
            originPrice.setMarginBottom(46)
        }

        img.visibility = View.GONE

        adjustLottieHeight()
        textureView.visibility = View.GONE
    }

    open fun hideMediaViews() {
        img.visibility = View.GONE
        lottieAnim.visibility = View.GONE
    }

    override fun setData(t: HomeCourse?) {
        super.setData(t)
        // A null course leaves the subtitle text as it was.
        t?.apply {
            subTitle.text = t.coursedescription
        }

        // This runs after super.setData, so these views end up hidden whatever the parent set.
        hideMediaViews()
    }


    override fun isReady(): Boolean {
        return false
    }

    override fun initPlayer() {

    }

}
