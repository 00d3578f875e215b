package com.obvalia.utils.extension

import android.app.ActivityManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import com.obvalia.utils.AppContextHolder
import com.obvalia.utils.DeviceUtils
import org.json.JSONObject

// Layout-parameter, padding, dp and device helpers that views and screens call without a
// receiver or on themselves.

fun relativeLayoutParams(
    width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
): RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(width, height)

fun newRelativeLayoutParamsWeighted(
    width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
): RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(width, height)

fun newMarginParams(
    width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
): ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(width, height)

/** Width and height layout params (full width, wrapped height unless given). */
fun wh(
    width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
): ViewGroup.LayoutParams = ViewGroup.LayoutParams(width, height)

fun layoutParamsOf(
    width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
): ViewGroup.LayoutParams = ViewGroup.LayoutParams(width, height)

fun createLayoutParams(
    width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
): ViewGroup.LayoutParams = ViewGroup.LayoutParams(width, height)

val View.marginLayoutParams: ViewGroup.MarginLayoutParams?
    get() = layoutParams as? ViewGroup.MarginLayoutParams

/** The same padding on all four sides, in px. */
fun View.setPadding(@Px padding: Int): View {
    setPadding(padding, padding, padding, padding)
    return this
}

fun View.setPaddingBottomPx(@Px paddingBottom: Int): View {
    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    return this
}

/** Top and bottom padding in px; reading it gives the top padding. */
var View.paddingVertical: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, value)

fun TextView.textSize(sp: Int): TextView {
    textSize = sp.toFloat()
    return this
}

/** The left compound drawable; 0 clears it, the other three stay. */
fun TextView.setImageResLeft(@DrawableRes drawableRes: Int): TextView {
    val old = compoundDrawables
    setCompoundDrawablesWithIntrinsicBounds(
        if (drawableRes == 0) null else context.resources.getDrawable(drawableRes, context.theme),
        old[1], old[2], old[3]
    )
    return this
}

fun Context.dp2px(dp: Int): Int = DeviceUtils.dpToPx(dp, this)

fun Context.dip2px(dp: Int): Int = DeviceUtils.dpToPx(dp, this)

fun Context.dip(dp: Int): Int = DeviceUtils.dpToPx(dp, this)

fun isPadDevice(): Boolean = DeviceUtils.isPad()

fun isTabletDevice(): Boolean = DeviceUtils.isPad()

/** The WebGL support check runs on tablets (where MainActivity starts it). */
fun isWebGlCheckEnabled(): Boolean = isTabletDevice()

/** A device the system reports as low on memory. */
fun isLowEndDevice(): Boolean {
    val context = AppContextHolder.getContext() ?: return false
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return false
    return manager.isLowRamDevice
}

/** Heavy animations are drawn in software on low-end devices. */
fun needSoftwareRender(): Boolean = isLowEndDevice()

fun createJsonObject(): JSONObject = JSONObject()

fun jsonObjectOf(vararg pairs: Pair<String, Any?>): JSONObject {
    val json = JSONObject()
    for ((key, value) in pairs) {
        json.put(key, value ?: JSONObject.NULL)
    }
    return json
}
