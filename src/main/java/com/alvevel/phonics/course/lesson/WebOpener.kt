package com.alvevel.phonics.course.lesson

import android.app.Activity
import com.alvevel.phonics.base.utils.Router
import cn.cydevex.web.WebUtils2

object WebOpener {
    // Reset to false when the router cannot open the url
    var opening = false
    var webCallback: WebUtils2.WebCallback? = null

    fun openUrl(activity: Activity, url: String, visit: Boolean?) {
        // opening stays true only when visit is true and the router accepts the url.
        opening = visit == true
        if (!Router.instance().open(activity, url)) {
            opening = false
        }
    }
}
