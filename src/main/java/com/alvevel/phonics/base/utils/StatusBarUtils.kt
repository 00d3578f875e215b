/*
 * A process-wide immersive status bar switch. setImmersiveEnabled stores the flag, and
 * applyImmersiveStatusBar changes the window only while it is on, so set the flag first.
 */
package com.alvevel.phonics.base.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import com.obvalia.utils.AppUtils

object StatusBarUtils {
    private var sImmersiveEnabled = false

    fun setImmersiveEnabled(enabled: Boolean) {
        // Enabled only when AppUtils.isApiLevelAtLeast(23) also holds.
        sImmersiveEnabled = AppUtils.isApiLevelAtLeast(23) && enabled
    }

    fun applyImmersiveStatusBar(activity: Activity, lightStatusIcons: Boolean, fitApp: Boolean) {
        if (isImmersiveEnabled()) {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            // With fitApp true, the status bar is hidden and content is laid out under the
            // navigation bar; with fitApp false, content draws beneath a visible status bar.
            val baseFlags = if (fitApp) {
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }

            if (lightStatusIcons) {
                // Assigning replaces every existing systemUiVisibility flag; LIGHT_STATUS_BAR asks
                // for dark icons suited to a light bar.
                activity.window.decorView.systemUiVisibility =
                    baseFlags or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    } else {
                        0
                    }
            } else {
                activity.window.decorView.systemUiVisibility =
                    baseFlags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
            // The system draws bar backgrounds only with this flag, so the transparent colour
            // below can take effect.
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.statusBarColor = Color.TRANSPARENT
        }
    }

    fun isImmersiveEnabled(): Boolean {
        return sImmersiveEnabled
    }
}
