package com.obvalia.utils.extension

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.obvalia.utils.AppUtils
import org.json.JSONObject

// The extension helpers as objects, for callers that reach them by an object name.

object FragmentExtensions {
    @JvmStatic
    fun dp(fragment: Fragment, dp: Int): Int = AppUtils.dpToPx(dp, fragment.requireContext())
}

object JsonExtensions {
    @JvmStatic
    fun jsonObjectOf(vararg values: Pair<String, Any?>): JSONObject = JsonUtils.toJsonObject(*values)
}

object ParamsExt {
    /** Report parameters as a map, in the order given. */
    @JvmStatic
    fun paramsOf(vararg values: Pair<String, Any?>): Map<String, Any?> = linkedMapOf(*values)
}

object ViewExt {
    @JvmStatic
    fun marginLayoutParams(view: View): ViewGroup.MarginLayoutParams? =
        view.layoutParams as? ViewGroup.MarginLayoutParams

    @JvmStatic
    fun dpToPx(view: View, dp: Int): Int = AppUtils.dpToPx(dp, view.context)

    @JvmStatic
    fun dpToPxInContext(context: Context, dp: Int): Int = AppUtils.dpToPx(dp, context)

    @JvmStatic
    fun setBottomMargin(view: View, px: Int) {
        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        lp.bottomMargin = px
        view.layoutParams = lp
    }
}

object ViewExtensions {
    @JvmStatic
    fun setTopPadding(view: View, px: Int) {
        view.setPadding(view.paddingLeft, px, view.paddingRight, view.paddingBottom)
    }
}

/** The request builder under its other name (its dispatcher is set with interceptor). */
typealias NetRequest = RequestBuilder<Any?>

typealias NetResponse = ResultState

typealias ResponseListener<T> = HttpCallback<T>
