/*
 * Shows a book cover inside a shadowed frame whose height follows its width. On creation it sets
 * the shadow bitmap as the background, inflates the book layout into itself and binds its views.
 * On each measure pass it takes the width, with a width from setWidth winning over the parent's
 * size. It then rounds the cover corners, sets padding in proportion to that width and forces the
 * height to width times totalHeightByWidth. Cover content comes through setBookCover or
 * setBookCoverBitmap, and child views are looked up through a shared id cache.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.ButterKnife
import com.alvevel.business.app.AppInstanceHolder
import com.alvevel.phonics.base.DrawableRes
import com.alvevel.phonics.base.LayoutRes
import com.alvevel.phonics.base.ViewIds

class PhBookView : ConstraintLayout {
    /**
     * Holds child views by id; only found views are stored, so a missing id is searched again on
     * every call.
     */
    private val viewCache: MutableMap<Int, View?> = mutableMapOf()
    /**
     * Read only during measuring, so a change shows once the view is measured again.
     */
    private var showLevelText: Boolean = false

    /**
     * Zero or less means the width comes from the parent's measure spec instead.
     */
    private var fixedWidth: Int = 0

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        setBackgroundDrawable(
            BitmapDrawable(
                AppInstanceHolder.instance().imageService()
                    .loadResourceBitmap(context, DrawableRes.bg_book_shadow)
            )
        )

        LayoutInflater.from(context)
            .inflate(
                LayoutRes.ph_base_book_view,
                this,
                true
            )

        ButterKnife.bind(this, this)
    }

    /**
     * The corner radius is width / 181 * 8, truncated: width 362 gives 16px on each corner. Side
     * and bottom padding is 4% of the width and top padding is 7/8 of that. Width 300 gives 12 and
     * (12 * 7 / 8) = 10, and with the level text shown the top padding becomes 0. Widths of 0 or
     * less change nothing.
     */
    private fun applyCoverLayout(measuredWidth: Int) {
        findCachedView<PhBookCornerImageView>(ViewIds.img_cover)?.let {
            //圆角8px
            if (measuredWidth > 0) {
                val bgRadiusPx: Int =
                    (measuredWidth * 1.0f / 181 * 8).toInt()
                findCachedView<PhBookCornerImageView>(ViewIds.img_cover)!!
                    .setCornerRadii(
                        bgRadiusPx, bgRadiusPx, bgRadiusPx, bgRadiusPx
                    )

                val spanBottom: Int = (measuredWidth * (4 / 100.0)).toInt()
                val spanTop: Int = (spanBottom * 7.0f / 8).toInt()
                if (showLevelText) {
                    setPadding(spanBottom, 0, spanBottom, spanTop)
                } else {
                    setPadding(spanBottom, spanTop, spanBottom, spanTop)
                }
            }
        }
    }

    /**
     * Height-to-width ratio; width 100 gives a height of (100 * 1.1767956).toInt() = 117.
     */
    var totalHeightByWidth = 1.1767956f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the size part of the spec is used; its mode is ignored.
        var widthMeasuredSpec = View.MeasureSpec.getSize(widthMeasureSpec)
        if (fixedWidth > 0) {
            widthMeasuredSpec = fixedWidth
        }

        if (widthMeasuredSpec > 0) {
            // Padding is set before super.onMeasure so the children are measured inside the new
            // padding.
            applyCoverLayout(widthMeasuredSpec)
            val height = computeHeight(widthMeasuredSpec)
            // Both specs are EXACTLY, so the constraint layout lays its children out in exactly
            // this box.
            super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(widthMeasuredSpec, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            )
            setMeasuredDimension(
                widthMeasuredSpec,
                height
            )
        } else {
            // With no usable width, normal ConstraintLayout measuring applies and no cover layout
            // is done.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * The product is truncated toward zero.
     */
    fun computeHeight(contentWidth: Int): Int = (contentWidth * totalHeightByWidth).toInt()

    /**
     * Does nothing when the cover view is absent; otherwise passes the default cover to the image
     * service as the placeholder.
     */
    fun setBookCover(coverUrl: String?) {
        if (findCachedView<PhBookCornerImageView>(ViewIds.img_cover) == null) {
            return
        }
        with(AppInstanceHolder.instance().imageService()) {
            try {
                displayPlaceholder(
                    coverUrl,
                    findCachedView<PhBookCornerImageView>(ViewIds.img_cover),
                    DrawableRes.book_default_cover
                )
            } catch (oom: OutOfMemoryError) {
                // If loading runs out of memory, the default cover resource is shown instead of
                // the requested URL.
                AppInstanceHolder.instance().imageService().displayResourceDefault(
                    DrawableRes.book_default_cover,
                    findCachedView<PhBookCornerImageView>(ViewIds.img_cover)
                )
            }
        }
    }

    /**
     * A null bitmap is passed straight through to setImageBitmap.
     */
    fun setBookCoverBitmap(bitmap: Bitmap?) {
        if (findCachedView<PhBookCornerImageView>(ViewIds.img_cover) == null) {
            return
        }

        findCachedView<PhBookCornerImageView>(ViewIds.img_cover)?.let {
            it.setImageBitmap(bitmap)
        }
    }

    /**
     * The call is ignored when the layout has no mask view.
     */
    fun setMask(resId: Int) {
        if (findCachedView<ImageView>(ViewIds.img_mask) != null) {
            findCachedView<ImageView>(ViewIds.img_mask)?.setImageResource(resId)
        }
    }

    fun setShowLevelTextLevel(show: Boolean) {
        showLevelText = show
    }

    /**
     * The stored width overrides the parent's width in onMeasure, and requestLayout triggers that
     * new measure. Passing 0 returns to the parent's width.
     */
    fun setWidth(width: Int) {
        fixedWidth = width
        requestLayout()
    }

    // Looks up a child view by id and caches it once found
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        // The cast is unchecked, so asking for the wrong type fails only where the result is used
        // as that type.
        return view as T?
    }
}
