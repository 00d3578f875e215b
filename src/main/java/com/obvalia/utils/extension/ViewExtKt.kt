/*
 * Extension helpers for padding, compound drawables, text styling, layout-param factories, colour
 * parsing and dp-to-pixel conversion. Most setters return the receiver for chaining, and
 * setTextStyle runs size, colour, weight and gravity in turn through the other TextView helpers;
 * the View and Fragment dpToPx both end in the Context version.
 */
@file:JvmName("ViewExtKt")

package com.obvalia.utils.extension

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.fragment.app.Fragment
import com.obvalia.utils.ColorResources

/**
 * Each padding setter replaces one side, or a pair, and rereads the current values for the rest,
 * so padding already set on other sides is kept.
 */
fun View.setPaddingRight(@Px paddingRight: Int): View {
    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    return this
}

fun View.setPaddingTop(@Px paddingTop: Int): View {
    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    return this
}

/**
 * Only top is given in dp and goes through dpToPx; the other sides stay in pixels as they are.
 */
fun View.setPaddingTopDp(paddingTop: Int): View {
    setPadding(paddingLeft, dpToPx(paddingTop), paddingRight, paddingBottom)
    return this
}

fun View.setPaddingVertical(@Px paddingVertical: Int): View {
    setPadding(paddingLeft, paddingVertical, paddingRight, paddingVertical)
    return this
}

fun TextView.setStartDrawableRes(@DrawableRes drawableRes: Int): TextView {
    // Relative order is start, top, end, bottom; only the start slot changes, an id of 0 clears
    // it, and the other three are passed back unchanged.
    val old = compoundDrawablesRelative

    setCompoundDrawablesRelativeWithIntrinsicBounds(
        when (drawableRes) {
            0 -> null
            else -> resources.getDrawable(drawableRes)
        },
        old[1], old[2], old[3]
    )
    return this
}

fun TextView.setTextColorRes(@ColorRes color: Int): TextView {
    setTextColor(resources.getColor(color))
    return this
}

fun TextView.setTextSizeSp(textSize: Int): TextView {
    // Size is in sp, so it scales with the user's font setting.
    setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
    return this
}

fun TextView.setTextStyle(
    textSize: Int,
    @ColorRes textColor: Int,
    bold: Boolean,
    gravity: Int
): TextView {
    setTextSizeSp(textSize)
    setTextColorRes(textColor)
    setBold(bold)
    setGravity(gravity)
    return this
}

fun setVisibility(visibility: Int, vararg views: View) {
    views.forEach { it.visibility = visibility }
}

/**
 * 生成按下与正常的两种状态的StateListDrawable
 */
fun View.createStateDrawable(normal: Drawable, press: Drawable): Drawable {
    val stateList = StateListDrawable()
    // StateListDrawable uses the first state set that matches, so pressed must be added before the
    // not-pressed entry; the negative attribute means the state is absent.
    stateList.addState(intArrayOf(android.R.attr.state_pressed), press)
    stateList.addState(intArrayOf(-android.R.attr.state_pressed), normal)
    return stateList
}

fun View.showToastIfNotEmpty(text: String?): View {
    if (text.isNullOrEmpty()) {
        return this
    }

    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    return this
}
/**
 * @param percent 透明度百分比
 */
fun withAlpha(color: Int, percent: Int): Int {
    // percent maps onto 0..255 and is clamped: 50 gives 127.5, truncated to 127 (0x7F); 150 gives
    // 382, clamped to 255; negatives give 0.
    val alpha = (percent / 100f * 255).toInt()
        .coerceAtLeast(0)
        .coerceAtMost(255)
    // The old alpha byte is dropped and the RGB bits kept, so 0xFF336699 becomes 0x336699.
    val suffix: Int = color and 0x00FFFFFF
    // The alpha fills the top byte where the RGB part is zero, so adding acts as OR: 127 and
    // 0x336699 give 0x7F336699.
    return (alpha shl 24) + suffix
}

fun Context.dpToPx(dp: Int): Int {
    // applyDimension multiplies by the display density and toInt truncates: 10dp at density 2.625
    // gives 26.25, so 26.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        resources.displayMetrics
    ).toInt()
}

fun View.dpToPx(dp: Int): Int {
    return context.dpToPx(dp)
}

fun Fragment.dpToPx(dp: Int): Int {
    // Needs the fragment attached to an activity; otherwise the !! throws.
    return activity!!.dpToPx(dp)
}

fun View.getColor2(id: Int): Int {
    return resources.getColor(id)
}

fun View.getDrawable2(id: Int): Drawable {
    return resources.getDrawable(id)
}

fun View.getMarginLayoutParams(): ViewGroup.MarginLayoutParams? {
    // as? yields null when the view has no params or they are of another type.
    return layoutParams as? ViewGroup.MarginLayoutParams
}

fun View.getScreenHeight(): Int {
    return resources.displayMetrics.heightPixels
}

fun View.getScreenWidth(): Int {
    return resources.displayMetrics.widthPixels
}

fun View.getString2(id: Int): String? {
    return resources.getString(id)
}

fun View.getRelativeLayoutParams(): RelativeLayout.LayoutParams? {
    return layoutParams as? RelativeLayout.LayoutParams
}

fun newLinearLayoutParams(
    width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
): LinearLayout.LayoutParams {
    return LinearLayout.LayoutParams(width, height)
}

/**
 * 创建MarginLayoutParams
 */
fun newMarginLayoutParams(
    width: Int = -1,
    height: Int = -2
): ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(width, height)

/**
 * 创建相对布局参数
 */
fun newRelativeLayoutParams(
    width: Int = -1,
    height: Int = -2
): RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(width, height)

/**
 * 创建相对布局参数
 */
fun newRelativeLayoutParamsWH(
    width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
    height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
): RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(width, height)

fun View.createTextView(
    textSize: Int = 16,
    @ColorRes textColor: Int = ColorResources.text_color_33,
    bold: Boolean = false,
    gravity: Int = Gravity.CENTER,
    layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ),
): TextView {
    return context.createTextView(
        textSize,
        textColor,
        bold,
        gravity,
        layoutParams
    )
}

fun String.parseColor(): Int {
    // A '#' anywhere leaves the string as is; otherwise one is prefixed, so "FF0000" is parsed as
    // "#FF0000". Color.parseColor throws IllegalArgumentException on text it cannot read.
    return if (contains("#")) {
        Color.parseColor(this)
    } else {
        Color.parseColor("#$this")
    }
}

fun TextView.setBold(bold: Boolean): TextView {
    typeface = when (bold) {
        true -> Typeface.DEFAULT_BOLD
        else -> Typeface.DEFAULT
    }
    return this
}

fun TextView.setStartDrawableResLeft(@DrawableRes drawableRes: Int): TextView {
    // Uses the absolute left, top, right, bottom order, so the drawable goes in the left slot
    // rather than the start slot.
    val old = compoundDrawables
    setCompoundDrawablesWithIntrinsicBounds(
        when (drawableRes) {
            0 -> null
            else -> resources.getDrawable(drawableRes)
        },
        old[1], old[2], old[3]
    )
    return this
}

fun View.setPaddingBottom(@Px paddingBottom: Int): View {
    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
    return this
}

fun View.setPaddingHorizontal(@Px paddingHorizontal: Int): View {
    setPadding(paddingHorizontal, paddingTop, paddingHorizontal, paddingBottom)
    return this
}

/** The screen width in pixels. */
fun View.getWidthPixels(): Int = resources.displayMetrics.widthPixels
