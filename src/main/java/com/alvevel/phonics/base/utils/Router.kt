/*
 * Navigation helpers that open a web page or route an SPM through Router, always from an Activity.
 * The view and context variants do nothing when the context is not itself an Activity.
 */
package com.alvevel.phonics.base.utils

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import app.core.route.RouteParams
import com.alvevel.phonics.base.utils.Router
import cn.cydevex.webview.WebViewActivity

fun View.openUrl(url: String) {
    context.let {
        if (it is Activity) {
            WebViewActivity.open(it, url)
        }
    }
}

fun Activity.sendEvent(spm: String?, vararg pairs: Pair<String, Any?>) {
    // The pairs become a map, so a repeated key keeps its last value.
    Router.getInstance().routeWithParams(this, spm, RouteParams(pairs.toMap()))
}

fun View.sendEventFromView(spm: String?, vararg pairs: Pair<String, Any?>){
    this.context.let {
        if (it is Activity) {
            it.sendEvent(spm, *pairs)
        }
    }
}

fun Fragment.sendEventFromFragment(spm: String?, vararg pairs: Pair<String, Any?>){
    // requireActivity throws if the fragment is not attached.
    requireActivity().sendEvent(spm, *pairs)
}

fun Context.openPage(spm: String?) {
    this.let {
        if (it is Activity) {
            Router.getInstance().route(it, spm)
        }
    }
}

fun View.openPageFromView(spm: String?) {
    this.context.let {
        if (it is Activity) {
            it.openPage(spm)
        }
    }
}
