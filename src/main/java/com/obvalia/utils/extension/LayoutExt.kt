package com.obvalia.utils.extension

import android.app.ActivityManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.obvalia.utils.AppContextHolder
import com.obvalia.utils.AppUtils
import org.json.JSONObject

// Helpers that callers import under these names; each forwards to the helper beside it.

private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT

fun toJsonObject(vararg values: Pair<String, Any?>): JSONObject = JsonUtils.toJsonObject(*values)

fun jsonObjectOf(vararg values: Pair<String, Any?>): JSONObject = JsonUtils.toJsonObject(*values)

fun createJsonObject(): JSONObject = JSONObject()

/** True on a pad (large screen). */
fun isPadDevice(): Boolean = AppUtils.isPad(AppContextHolder.getContext())

fun isTabletDevice(): Boolean = isPadDevice()

/** True on a device that reports low RAM. */
fun isLowEndDevice(): Boolean {
    val am = AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    return am?.isLowRamDevice ?: false
}

/** Animations fall back to software rendering on low-end devices. */
fun needSoftwareRender(): Boolean = isLowEndDevice()

/**
 * Whether a page checks for WebGL support before it opens (and offers to switch the web
 * engine); on for low-end devices, where WebGL is most often missing.
 */
fun isWebGlCheckEnabled(): Boolean = isLowEndDevice()

fun layoutParamsOf(width: Int = MATCH, height: Int = WRAP): ViewGroup.LayoutParams =
    ViewGroup.LayoutParams(width, height)

fun createLayoutParams(width: Int = MATCH, height: Int = WRAP): ViewGroup.LayoutParams =
    ViewGroup.LayoutParams(width, height)

fun wh(width: Int = MATCH, height: Int = WRAP): ViewGroup.LayoutParams = ViewGroup.LayoutParams(width, height)

fun newMarginParams(width: Int = MATCH, height: Int = WRAP): ViewGroup.MarginLayoutParams =
    ViewGroup.MarginLayoutParams(width, height)

fun relativeLayoutParams(width: Int = MATCH, height: Int = WRAP): RelativeLayout.LayoutParams =
    RelativeLayout.LayoutParams(width, height)

fun newRelativeLayoutParamsWeighted(width: Int = MATCH, height: Int = WRAP): RelativeLayout.LayoutParams =
    RelativeLayout.LayoutParams(width, height)

val View.marginLayoutParams: ViewGroup.MarginLayoutParams?
    get() = layoutParams as? ViewGroup.MarginLayoutParams

/** Sets the top and bottom padding; reads the top one. */
var View.paddingVertical: Int
    get() = paddingTop
    set(value) = setPadding(paddingLeft, value, paddingRight, value)

/** The same padding, in pixels, on all four sides. */
fun View.setPadding(padding: Int): View {
    setPadding(padding, padding, padding, padding)
    return this
}

fun View.setPaddingBottomPx(paddingBottom: Int): View {
    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    return this
}

/** Text size in sp. */
fun TextView.textSize(sp: Int): TextView {
    textSize = sp.toFloat()
    return this
}

/** A drawable at the start (left) of the text. */
fun TextView.setImageResLeft(@DrawableRes drawableRes: Int): TextView {
    setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0)
    return this
}

fun Context.dp2px(dp: Int): Int = AppUtils.dpToPx(dp, this)

fun Context.dip2px(dp: Int): Int = AppUtils.dpToPx(dp, this)

fun Context.dip(dp: Int): Int = AppUtils.dpToPx(dp, this)

fun dpToPx(context: Context, dp: Int): Int = AppUtils.dpToPx(dp, context)

fun dpToPx(view: View, dp: Int): Int = AppUtils.dpToPx(dp, view.context)

fun parseColor(color: String): Int = color.parseColor()

fun getScreenWidth(context: Context): Int = context.getScreenWidth()

fun getScreenHeight(context: Context): Int = context.getScreenHeight()

fun Context.restartApp() = restartApp(this)

/** Shows text as a short toast; null or empty text shows nothing. */
fun showToast(context: Context, text: String?) {
    if (!text.isNullOrEmpty()) {
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show()
    }
}

fun getDrawable2(view: View, id: Int): android.graphics.drawable.Drawable = view.getDrawable2(id)
