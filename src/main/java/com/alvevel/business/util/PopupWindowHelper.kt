/*
 * Adds a view as an extra app-level window near the bottom of the screen and removes it again.
 * AiChatVoiceManager pairs showAtBottom with removeFromWindow around its short hint animation. The
 * window manager comes from the view's own context, while sizes are computed from the context
 * passed in.
 */
package com.alvevel.business.util

import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import app.media.ScreenUtils2
import com.obvalia.utils.AppUtils

object PopupWindowHelper {
    /**
     * Does nothing for a null or detached view, and any exception from removal is swallowed, so it
     * can be called after the window is already gone.
     */
    fun removeFromWindow(view: View?) {
        runCatching {
            (view?.context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager?)?.let {
                if (view?.isAttachedToWindow == true) {
                    it.removeView(view)
                }
            }
        }
    }

    fun showAtBottom(context: Context, view: View) {
        val windowManager = view.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The window is a square 80 dp on each side.
        val width = AppUtils.dpToPx(80f, context)
        val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams(
            width,
            width,
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
            PixelFormat.TRANSLUCENT
        )
        val windowWidth = ScreenUtils2.getScreenWidth(context)
        val anchorWidth = view.getMeasuredWidth()

        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER
        // Centred horizontally and lifted 24 dp from the bottom edge.
        layoutParams.y = ScreenUtils2.dpToPx(24f, context)
        windowManager.addView(view, layoutParams)
    }
}
