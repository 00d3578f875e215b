package ui.kit.view.density

import android.content.Context
import android.view.View
import com.obvalia.utils.DeviceUtils

/** dp to pixels by the view's display. */
fun View.dp(dp: Int): Int = DeviceUtils.dpToPx(dp, context)

/** dp to pixels by the context's display. */
fun Context.dp(dp: Int): Int = DeviceUtils.dpToPx(dp, this)

/** dp to pixels by the view's display, unrounded. */
fun View.dpToPxFloat(dp: Float): Float = dp * resources.displayMetrics.density
