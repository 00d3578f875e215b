package lib.ui.view.dimen

import android.content.Context
import android.view.View
import com.obvalia.utils.DeviceUtils

/** dp to pixels by the view's display. */
fun View.dip(dp: Int): Int = DeviceUtils.dpToPx(dp, context)

/** dp to pixels by the context's display. */
fun Context.dip(dp: Int): Int = DeviceUtils.dpToPx(dp, this)
