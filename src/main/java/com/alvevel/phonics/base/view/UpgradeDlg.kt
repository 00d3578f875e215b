/*
 * Builds an upgrade dialog whose confirm button also works as a progress bar. The button's
 * background is an ArcProgressDrawable: callers recolor it with updatePositiveBg and fill it with
 * setProgress. Taps on the confirm and close views go to the positiveClicked and closeClicked
 * callbacks, which do nothing until a caller assigns them. Child views are looked up through
 * findChildView and kept in viewCache, so each later setter gets the same instance back.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.ids.LayoutRes2
import com.alvevel.phonics.base.ViewIds
import com.alvevel.phonics.base.extension.isPadView
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.parseColor

class UpgradeDlg @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Maps a view id to the view findViewById returned for it; an id that resolves to null is not
     * stored and is searched again on the next call.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    var positiveClicked: (() -> Unit)? = null
    var closeClicked: (() -> Unit)? = null

    /**
     * Assigned in init before any public method can run, so updatePositiveBg and setProgress can
     * use it without an initialization check.
     */
    lateinit var positiveBg: ArcProgressDrawable

    init {
        inflate(context, LayoutRes2.ph_upgrade_dlg, this)
        val positiveBtn = (findChildView(ViewIds.positive) as MTextView)
        positiveBtn.setOnClickListener {
            positiveClicked?.invoke()
        }
        // The same 24 dp value, converted with dpToPx against the button, goes to the drawable's
        // constructor and to its corner radius.
        positiveBg = ArcProgressDrawable(parseColor("5A73FF"), dpToPx(positiveBtn, 24))
        positiveBg.setCornerRadius(dpToPx(positiveBtn, 24).toFloat())
        positiveBtn.background = positiveBg

        // Keep the progress drawable sized to the button
        positiveBtn.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            positiveBg.maxWidth = positiveBtn.width.toFloat()
            // Both values are refreshed after every layout pass, so the drawable always matches
            // the button's current pixel size.
            positiveBg.height = positiveBtn.height.toFloat()
        }

        (findChildView(ViewIds.close) as ImageView).setOnClickListener {
            closeClicked?.invoke()
        }

        (findChildView(ViewIds.content) as MTextView).movementMethod = ScrollingMovementMethod.getInstance()

        // On tablet layouts the sizes become fixed at 23, 23 and 20; otherwise the sizes from the
        // layout stay.
        if (isPadView()) {
            (findChildView(ViewIds.title) as MTextView).withTextSize(23)
            (findChildView(ViewIds.positive) as MTextView).withTextSize(23)
            (findChildView(ViewIds.content) as MTextView).withTextSize(20)
        }
    }

    fun findChildView(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)?.apply {
            viewCache[id] = this
        }
    }

    /**
     * A null argument leaves that color unchanged, so either color can be updated alone.
     */
    fun updatePositiveBg(colorA: Int? = null, colorB: Int? = null) {
        colorA?.let { positiveBg.setColor(it) }
        colorB?.let { positiveBg.setArcColor(it) }
    }

    fun hideClose() {
        (findChildView(ViewIds.close) as ImageView).visibility = View.GONE
    }

    /**
     * Only clickability changes; the button's look and its drawable are not touched.
     */
    fun setBtnEnable(enable: Boolean) {
        (findChildView(ViewIds.positive) as MTextView).isClickable = enable
    }

    fun setBtnText(text: String) {
        (findChildView(ViewIds.positive) as MTextView).text = text
    }

    fun setData(text: String?) {
        (findChildView(ViewIds.content) as MTextView).text = text
    }
    
    fun setPositiveText(text: String) {
        (findChildView(ViewIds.positive) as MTextView).text = text
    }

    /**
     * Forwarded to the drawable as is, with no range check here.
     */
    fun setProgress(progress: Float) {
        positiveBg.setProgress(progress)
    }
}
