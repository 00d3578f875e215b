/*
 * Shows a video cover image whose four corners are rounded by 8dp, with setCover loading a URL
 * into it through the shared image service.
 */
package com.alvevel.crazyquiz.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import app.image.ImageServiceImpl
import app.media.ScreenUtils2

import com.alvevel.crazyquiz.LayoutIds

import kotlinx.android.synthetic.main.view_quiz_video_item.view.*

class QuizVideoItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    init {
        inflate(context, LayoutIds.view_quiz_video_item, this)
        val radius = ScreenUtils2.dpToPx(8f, context)
        ivCover.setCornerRadii(radius, radius, radius, radius)
    }

    fun setCover(url: String?) {
        // The url is passed through unchanged, null included, and no result callback is
        // registered.
        ImageServiceImpl.getInstance().displayWithoutCallback(url, ivCover)
    }
}
