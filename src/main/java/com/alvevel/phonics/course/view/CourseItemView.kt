/*
 * Shows one course as a list card. init inflates the layout, applies the card decoration, and
 * sizes the header image from the screen width. setData sets the description, cover image and
 * button, then changes the cover, lock and button look according to the course status.
 * dispatchDraw paints one or two gray dots beside the description after the children are drawn.
 * findCachedView caches the view lookups that all of these use.
 */
package com.alvevel.phonics.course.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.annotation.IdRes

import com.alvevel.phonics.base.gsonparsemodel.CourseItemModel
import com.alvevel.phonics.base.gsonparsemodel.CourseState
import infra.common.image.load.ImageLoader2
import com.alvevel.phonics.base.view.GradientBackgroundDrawable
import com.alvevel.phonics.base.view.MTextView
import com.alvevel.phonics.base.view.MaskedImageView
import app.ids.ColorRes2
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.DrawableRes2
import network.error.StringRes
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.getRelativeLayoutParams
import com.obvalia.utils.extension.getScreenWidth
import com.obvalia.widget.recyclerview.ClickableItem
import com.obvalia.widget.recyclerview.DataBindable
import com.obvalia.widget.recyclerview.OnItemClickListener

import widget.card.shadow.helper.Annotation

open class CourseItemView(c: Context): RelativeLayout(c),
    DataBindable<CourseItemModel>, ClickableItem<CourseItemModel> {

    private val viewCache = mutableMapOf<Int, View>()
    val pointDrawable = GradientBackgroundDrawable(GradientDrawable.Orientation.BL_TR)

    init {
        setBackgroundColor(Color.WHITE)
        // With clipping off, children can draw beyond their own bounds and into this layout's
        // padding.
        clipToPadding = false
        clipChildren = false
        inflate(context, CourseLayouts.course_item_layout, this)
        setPadding(dpToPx(16), 0, dpToPx(16), dpToPx(16))

        setupCard()
        // The header keeps a 343:130 ratio of the width left after 16 dp padding on each side;
        // e.g. 1080 px at density 3 gives (1080 - 96) / 343 * 130 ≈ 372 px.
        if (getScreenWidth() > 0) {
            (findCachedView(CourseViewIds.imgHead) as? MaskedImageView)?.layoutParams?.height = ((getScreenWidth() - dpToPx(16) * 2)/ 343f * 130).toInt()
        }
        // Both gradient colors are the same gray, so each dot is one flat color; dots are drawn 6
        // dp square with 6 dp corners.
        pointDrawable.setGradientColors(resources.getColor(ColorRes2.text_color_gray), resources.getColor(ColorRes2.text_color_gray))
        pointDrawable.setCornerRadius(dpToPx(6).toFloat())
        (findCachedView(CourseViewIds.tvDesc) as? MTextView)?.let {
            it.gravity = Gravity.CENTER_VERTICAL
            it.getRelativeLayoutParams()
        }
    }

    /**
     * Open so subclasses can replace the card setup; it runs from init, before any subclass
     * properties are initialized.
     */
    protected open fun setupCard() {
        Annotation(findCachedView(CourseViewIds.card) as? RelativeLayout).apply {
            setShadowSize(8)
            setCornerSize(6)
            setShadowOffset(0)
            attach()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val tvDesc = findCachedView(CourseViewIds.tvDesc) as? MTextView
        // An empty description draws no dots, and so does a description of three or more lines.
        if (TextUtils.isEmpty(tvDesc?.text)) {
            return
        }
        val imgHeader = findCachedView(CourseViewIds.imgHead) as? MaskedImageView
        // The dot's left edge is 8 dp right of the header image's left, plus this layout's left
        // padding.
        val x = (imgHeader?.left ?: 0) + dpToPx(8) + paddingLeft

        if (tvDesc != null&& tvDesc.lineCount == 1) {
            // One line: a 6 dp dot centered on the text's vertical middle.
            val y = tvDesc.height / 2f + tvDesc.top - dpToPx(6) / 2
            pointDrawable.setBounds(x, y.toInt(), x + dpToPx(6), (y + dpToPx(6)).toInt())
            pointDrawable.draw(canvas)
        } else if (tvDesc != null &&  tvDesc.lineCount == 2) {
            // Two lines: the dots sit near a quarter and three quarters of the height, each top
            // raised by 3 dp halved with integer division. E.g. top 20, height 80 and 3 dp = 9 px
            // give tops at 36 and 76.
            val quarter = tvDesc.height / 2f / 2
            var y = tvDesc.top + quarter - dpToPx(3) / 2
            pointDrawable.setBounds(x, y.toInt(), x + dpToPx(6), (y + dpToPx(6)).toInt())
            pointDrawable.draw(canvas)

            y = tvDesc.top + quarter * 3 - dpToPx(3) / 2
            pointDrawable.setBounds(x, y.toInt(), x + dpToPx(6), (y + dpToPx(6)).toInt())
            pointDrawable.draw(canvas)
        }
    }


    fun getHeadView() : MaskedImageView? {
        return findCachedView(CourseViewIds.imgHead)  as? MaskedImageView
    }



    /**
     * Each call first restores the defaults (no cover text, no lock, header cover drawn, yellow
     * button, enter-course label), so an earlier status does not carry over; an unmatched status
     * keeps them.
     */
    override fun setData(t: CourseItemModel?) {
        (findCachedView(CourseViewIds.tvDesc) as? MTextView)?.text = t?.desc
        (findCachedView(CourseViewIds.imgHead) as? MaskedImageView)?.let {
            ImageLoader2.load(it, t?.bookcover)
        }
        (findCachedView(CourseViewIds.tvBtn) as? MTextView)?.withBackgroundRes(DrawableRes2.bg_corner_main_yellow_35)
        (findCachedView(CourseViewIds.cover) as? MTextView)?.visibility = View.GONE
        (findCachedView(CourseViewIds.imgLock) as? ImageView)?.visibility = View.GONE
        (findCachedView(CourseViewIds.imgHead) as? MaskedImageView)?.drawCover = true
        (findCachedView(CourseViewIds.tvBtn) as? MTextView)?.setText(getResources().getString(StringRes.enter_course))
        when(t?.status) {
            // Not open: the cover text is shown and the button turns gray.
            CourseState.COURSE_NOT_OPEN.state -> {
                (findCachedView(CourseViewIds.cover) as? MTextView)?.visibility = View.VISIBLE
                (findCachedView(CourseViewIds.tvBtn) as? MTextView)?.withBackgroundRes(DrawableRes2.bg_corner_gray_dd_35)
            }
            CourseState.COURSE_LOCKED.state-> {
                (findCachedView(CourseViewIds.imgLock) as? ImageView)?.visibility = View.VISIBLE
            }
            // Visitable is the only status that turns the header cover off.
            CourseState.COURSE_CAN_VISIT.state-> {
                (findCachedView(CourseViewIds.tvBtn) as? MTextView)?.withBackgroundRes(DrawableRes2.bg_corner_main_yellow_35)
                (findCachedView(CourseViewIds.imgHead) as? MaskedImageView)?.drawCover = false
            }
        }
    }

    override fun setClickListener(listener: OnItemClickListener<CourseItemModel>) {

    }

    /**
     * Only views that are found get cached, so a missing id is searched again on each call.
     */
    private fun findCachedView(@IdRes id : Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }


}
