/*
 * Custom RelativeLayout that inflates a title-row layout into itself and lets callers load a
 * background image from a URL into its ivBg image view through the shared image service.
 */
package com.alvevel.crazyquiz.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import app.image.ImageServiceImpl
import com.alvevel.crazyquiz.Id
import com.alvevel.crazyquiz.LayoutIds

class ItemQuizTitleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    init {
        inflate(context, LayoutIds.view_item_quiz_title, this)
    }

    fun setBgUrl(strUrl: String?) {
        ImageServiceImpl.getInstance().displayWithoutCallback(strUrl, findViewById<ImageView>(Id.ivBg))
    }
}
