package com.alvevel.phonics.base.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.widget.TextView
import com.obvalia.utils.DeviceUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlin.reflect.KClass

// Margin, padding, size, corner, background and launch helpers (sizes in dp unless the name
// says px), next to setTopMargin / setMarginBottom of ExtensionsKt.

private fun View.dp(value: Int): Int = DeviceUtils.dpToPx(value, context)

private fun View.marginParams(): ViewGroup.MarginLayoutParams? = layoutParams as? ViewGroup.MarginLayoutParams

/** The right compound drawable; -1 clears it, the other three stay. */
fun TextView.setDrawableRight(resId: Int): TextView {
    val old = compoundDrawables
    setCompoundDrawablesWithIntrinsicBounds(
        old[0], old[1],
        if (resId == -1) null else context.resources.getDrawable(resId, context.theme),
        old[3]
    )
    return this
}

/** Sets the given margins (dp); vertical/horizontal set both sides, a null keeps a side. */
fun <T : View> T.withMargins(
    leftDp: Int? = null,
    topDp: Int? = null,
    rightDp: Int? = null,
    bottomDp: Int? = null,
    verticalDp: Int? = null,
    horizontalDp: Int? = null
): T {
    val lp = marginParams() ?: return this
    (leftDp ?: horizontalDp)?.let { lp.leftMargin = dp(it) }
    (rightDp ?: horizontalDp)?.let { lp.rightMargin = dp(it) }
    (topDp ?: verticalDp)?.let { lp.topMargin = dp(it) }
    (bottomDp ?: verticalDp)?.let { lp.bottomMargin = dp(it) }
    layoutParams = lp
    return this
}

fun View.setMarginsDp(all: Int) {
    withMargins(leftDp = all, topDp = all, rightDp = all, bottomDp = all)
}

fun View.setMarginTopDp(dp: Int) {
    withMargins(topDp = dp)
}

fun View.setMarginBottomDp(dp: Int) {
    withMargins(bottomDp = dp)
}

fun View.setMarginStart(dp: Int) {
    val lp = marginParams() ?: return
    lp.marginStart = dp(dp)
    layoutParams = lp
}

fun View.setMarginEnd(dp: Int) {
    val lp = marginParams() ?: return
    lp.marginEnd = dp(dp)
    layoutParams = lp
}

fun View.setSizeDp(widthDp: Int, heightDp: Int = widthDp) {
    val lp = layoutParams ?: ViewGroup.LayoutParams(dp(widthDp), dp(heightDp))
    lp.width = dp(widthDp)
    lp.height = dp(heightDp)
    layoutParams = lp
}

/** Top and bottom padding in px. */
fun View.setPaddingVertical(px: Int): View {
    setPadding(paddingLeft, px, paddingRight, px)
    return this
}

/** The same padding (dp) on all four sides: the plain style of the ad views. */
fun View.applyDefaultStyle(paddingDp: Int) {
    val padding = dp(paddingDp)
    setPadding(padding, padding, padding, padding)
}

/** Clips the view to rounded corners of the given radius (dp). */
fun View.setCornerRadius(radiusDp: Int) {
    val radius = dp(radiusDp).toFloat()
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }
    clipToOutline = radius > 0
}

/** A solid rounded background: radius in dp, color as an ARGB int. */
fun View.applyBackground(radius: Int = 0, color: Int = Color.WHITE) {
    background = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = dp(radius).toFloat()
        setColor(color)
    }
}

/** Fades the view in from transparent over the given time. */
fun View.animateAlpha(durationMs: Long) {
    alpha = 0f
    animate().alpha(1f).setDuration(durationMs).start()
}

/** Keeps a fraction within 0..1. */
fun Float.clampFraction(): Float = coerceIn(0f, 1f)

fun getDefaultDispatcher(): CoroutineDispatcher = Dispatchers.Default

/** The app's status bar: white with dark icons (when the screen is not immersive). */
fun Activity.setStatusBarStyle() {
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = Color.WHITE
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
}

/** Applies the app's status-bar style to a screen (after it resumed). */
fun applyScreenStyle(activity: Activity) {
    activity.setStatusBarStyle()
}

fun Context.openActivity(target: KClass<out Activity>) {
    val intent = Intent(this, target.java)
    if (this !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
}

/** Starts the screen with the given extras (String, Int, Long, Boolean, Double, Float values). */
fun Activity.launchActivity(target: KClass<out Activity>, extras: Array<Pair<String, Any?>> = emptyArray()) {
    val intent = Intent(this, target.java)
    for ((key, value) in extras) {
        when (value) {
            is String -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is java.io.Serializable -> intent.putExtra(key, value)
        }
    }
    startActivity(intent)
}
