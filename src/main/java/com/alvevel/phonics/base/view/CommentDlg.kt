/*
 * Extends NewStandardDlg with an image sized from the screen width and releases its MediaPlayer on
 * detach. It also adds hooks that run after the base close and close-click handling.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.media.ScreenUtils2
import com.alvevel.phonics.base.ViewIds

class CommentDlg : NewStandardDlg {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val viewCache = mutableMapOf<Int, View>()
    private var mediaPlayer: MediaPlayer? = null
    private var eventKey: String? = ""
    var dismissLis: ((View) -> Unit)? = null
    /**
     * Set by setPicWidth to the image's pixel width, which is the screen width times the image's
     * percent width.
     */
    private var picWidth: Int = 0

    // Finds a child view by id and remembers it for later lookups
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    private fun setPicWidth(bg: Bitmap?) {
        // Example: a 1080 px screen at percent 0.5 gives 540, and an 800x600 bitmap then gets
        // height 540 * 600 / 800 = 405 in integer maths; a null bg throws at bg!!.
        picWidth = (ScreenUtils2.getScreenWidth(context) *
                (findCachedView<ImageView>(ViewIds.imgBg).layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentWidth).toInt()
        findCachedView<ImageView>(ViewIds.imgBg).layoutParams.apply {
            height = picWidth * bg!!.height / bg.width
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mediaPlayer?.release()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val isPad = ScreenUtils2.isPad(context)
        // On phones the percent width is divided by 2.3, so 0.46 becomes 0.2; setPicWidth reads
        // this reduced value.
        if (!isPad) {
            findCachedView<ImageView>(ViewIds.imgBg).let {
                val params = (it.layoutParams as ConstraintLayout.LayoutParams)
                params.matchConstraintPercentWidth = params.matchConstraintPercentWidth / 2.3f
            }
        }
    }

    override fun close(animate: Boolean) {
        super.close(animate)
        // Runs after the base close for either value of animate, and passes the close image view,
        // looked up directly rather than through the cache.
        this.dismissLis?.invoke(findViewById<ImageView>(ViewIds.img_close))
    }

    override fun onCloseClicked() {
        super.onCloseClicked()
        GuideCardLogger.logGuideCardClick(eventKey, 1)
    }


}
