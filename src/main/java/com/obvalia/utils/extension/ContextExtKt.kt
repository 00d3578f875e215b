/*
 * Gathers Context and activity helpers for package lookup, screen size, view creation, restarting
 * the app, starting activities and toasts. Most wrap one platform call; createTextView builds a
 * TextView and styles it through setTextStyle, so its default size is in sp and its colour is a
 * resource id.
 */
package com.obvalia.utils.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.fragment.app.FragmentActivity
import com.obvalia.utils.ColorResources

/**
 * @return 指定应用的PackageInfo,获取失败时返回null
 */
fun getPackageInfo2(context: Context, packageName: String): PackageInfo? {
    var packageInfo: PackageInfo?
    try {
        // Flag 0 asks for no extra info; a failure, such as an unknown package, is caught below
        // and gives null.
        packageInfo = context.packageManager.getPackageInfo(packageName, 0)
        if (packageInfo != null) {
            if (packageInfo.packageName == packageName) {
                return packageInfo
            }
        }
    } catch (e: Throwable) {
        packageInfo = null
    }
    return packageInfo
}

fun Context.getScreenHeight(): Int {
    return resources.displayMetrics.heightPixels
}

fun Context.getScreenWidth(): Int {
    return resources.displayMetrics.widthPixels
}

fun Context.createMarginLayoutParams(
    width: Int,
    height: Int
): ViewGroup.MarginLayoutParams {
    return ViewGroup.MarginLayoutParams(width, height)
}

fun Context.createTextView(
    textSize: Int = 16,
    @ColorRes textColor: Int = ColorResources.text_color_33,
    bold: Boolean = false,
    gravity: Int = Gravity.CENTER,
    layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    ),
): TextView {
    val tv = TextView(this)
    // Size goes in as sp, so the default 16 scales with the user's font setting.
    tv.setTextStyle(textSize, textColor, bold, gravity)
    tv.layoutParams = layoutParams
    return tv
}

fun restartApp(context: Context) {
    // makeRestartActivityTask builds an intent that clears the task and starts the launch activity
    // fresh.
    val intent = context
        .packageManager
        .getLaunchIntentForPackage(context.packageName)
        .let { Intent.makeRestartActivityTask(it!!.component) }

    context.startActivity(intent)
    // Ending the process right after startActivity lets the launched activity come up in a new
    // process, so in-memory state starts over.
    Runtime.getRuntime().exit(0)
}

/**
 * @param extra 传递extraKey,extraValue
 */
fun Context.startActivityWithExtra(
    activityClass: Class<out Activity>,
    extra: Pair<String, String>?,
) {
    val intent = Intent(this, activityClass)
    // A null pair starts the activity with no extra.
    extra?.also { intent.putExtra(it.first, it.second) }
    startActivity(intent)
}

fun FragmentActivity.showToast(text: String?) {
    // Null and empty text show nothing.
    if (TextUtils.isEmpty(text)) {
        return
    }

    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}
