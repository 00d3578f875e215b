/*
 * Sets the sea-world navigation bar title when the topic-list request reports back. On success it
 * builds a two-size spanned title: the fixed name at 18dp followed by the request's sellCn in
 * parentheses at 14dp. On failure it shows only the plain name. In both cases it unregisters
 * itself, so it handles one result per registration.
 */
package com.alvevel.phonics.seaworld.view

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import app.net.BaseRequest
import app.commodity2.TopicListRequest
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.PhNavigationBar
import com.alvevel.phonics.base.view.findLeftText
import com.obvalia.utils.extension.dpToPx
import app.base.data.list.BaseList

class SeaWorldDataCallback(
    private val request: BaseRequest<*>,
    private val activity: SeaWorldActivityPh,
    other: SeaWorldActivityPh
) :
    BaseList.ShellPaperDetailCallback {

    override fun onDataLoaded(success: Boolean, flag: Boolean, message: String?) {
        if (success) {

            // The cast throws ClassCastException unless the request is a TopicListRequest, which
            // is what loadSeaWorldData passes.
            val request = request as TopicListRequest
            val nameStr = "海底世界 "
            // Each append attaches its span only to the text appended in that call, so the name
            // and the parenthesised sellCn keep separate sizes.
            val message = SpannableStringBuilder().append(
                nameStr,
                AbsoluteSizeSpan(dpToPx(activity, 18)),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            message.append(
                "(${request.sellCn})",
                AbsoluteSizeSpan(dpToPx(activity, 14)),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )

            // findLeftText may return null, in which case the safe call leaves the title
            // unchanged.
            activity.findViewById<PhNavigationBar>(R.id.navigator).findLeftText()?.text = message
        } else {
            val request = request as TopicListRequest
            activity.findViewById<PhNavigationBar>(R.id.navigator).findLeftText()?.text = "海底世界"
        }
        // Runs after both branches, so the listener is removed on success and on failure alike.
        request.unregisterQueryListener(this)
    }
}
