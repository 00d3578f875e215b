/*
 * Shows a bottom strip of privacy links plus an optional agree checkbox with a hint. The layout is
 * inflated once in init. Init also wires each link to open its page in WebViewActivity and log a
 * view event, and hides both the checkbox and the hint. Callers reveal the checkbox with
 * showNeedCheck, reveal the hint with showHint and animate it with fadeInHint. Every change to
 * checked, by tap or by setCheckState, swaps the checkbox drawable and then calls checkedListener.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.cydevex.webview.WebViewActivity
import com.alvevel.phonics.course.DrawableRes2
import app.ids.LayoutRes2
import com.alvevel.phonics.base.ViewIds
import com.alvevel.phonics.base.analytics.logEventForView
import com.obvalia.utils.extension.setVisibility
import java.net.URLEncoder

class BottomPracyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Becomes true only through showNeedCheck and is never set back to false in this class, so
     * callers can tell whether the checkbox has been shown.
     */
    var needCheck = false
        private set

    init {
        View.inflate(context, LayoutRes2.ph_bottom_pracy, this)
        findCachedView<TextView>(ViewIds.text_agreement).setOnClickListener {
            WebViewActivity.open(context, "https://www.company.example/main/info/policy/user")
            logEventForView("")
        }
        findCachedView<TextView>(ViewIds.privateText).setOnClickListener {
            WebViewActivity.open(context, "https://app.company.example/phonics/classroom/privacy/detail.html?type=1&enabledNew=true")
            logEventForView("")
        }
        findCachedView<TextView>(ViewIds.childPrivateText).setOnClickListener {
            WebViewActivity.open(context, "https://app.company.example/phonics/classroom/privacy/detail.html?type=0")
            logEventForView("")
        }
        // checked and checkedListener are declared after this init block, so their initialisers
        // run afterwards; this listener only reads them on a tap, once construction has finished.
        findCachedView<ImageView>(ViewIds.yesOrNo).setOnClickListener {
            checked = !checked
            findCachedView<ImageView>(ViewIds.yesOrNo).setImageResource(
                if (checked) DrawableRes2.ph_login_yes_private else DrawableRes2.ph_login_no_private
            )
            checkedListener?.invoke()
        }
        setVisibility(
            View.GONE,
            findCachedView<TextView>(ViewIds.yesOrNoHint),
            findCachedView<ImageView>(ViewIds.yesOrNo)
        )
    }

    // Finds a child view by id and remembers it for later lookups
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            // A miss is not stored, so a missing id is searched again on each call.
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    fun clearHintAnimation() {
        findCachedView<TextView>(ViewIds.yesOrNoHint).clearAnimation()
    }

    fun getHint() = findCachedView<TextView>(ViewIds.yesOrNoHint)

    fun getPrivacyHtml(): String = String.format(
        "",
        URLEncoder.encode("https://www.company.example/main/info/policy/user"),
        URLEncoder.encode("https://app.company.example/phonics/classroom/privacy/detail.html?type=1&enabledNew=true"),
        URLEncoder.encode("https://app.company.example/phonics/classroom/privacy/detail.html?type=0")
    )

    fun showNeedCheck() {
        setVisibility(View.VISIBLE, findCachedView<ImageView>(ViewIds.yesOrNo))
        needCheck = true
    }

    fun showHint() {
        findCachedView<TextView>(ViewIds.yesOrNoHint).visibility = View.VISIBLE
    }

    /**
     * Animates alpha only, and the hint stays GONE from init until showHint makes it VISIBLE, so
     * call showHint first or nothing appears.
     */
    fun fadeInHint() {
        findCachedView<TextView>(ViewIds.yesOrNoHint).let { hint ->
            AlphaAnimation(0f, 1f).apply {
                duration = 250
            }.also { hint.startAnimation(it) }
        }
    }

    var checked: Boolean = false

    var checkedListener: (() -> Unit)? = null

    /**
     * Redraws and notifies even when the new value equals the old one, so checkedListener may fire
     * without a real change.
     */
    fun setCheckState(checked: Boolean) {
        this.checked = checked
        findCachedView<ImageView>(ViewIds.yesOrNo).setImageResource(
            if (this.checked) DrawableRes2.ph_login_yes_private else DrawableRes2.ph_login_no_private
        )
        checkedListener?.invoke()
    }

}
