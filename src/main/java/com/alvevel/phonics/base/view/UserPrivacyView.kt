/*
 * Inflates the privacy dialog layout and prepares the content1 text for link taps. If the inflated
 * text is a SpannedString, TextUtil.wrapUrlSpans rewraps its URL spans with a listener that passes
 * the tapped view's tag to urlClicked. Subclasses can override findChildView and extend init, as
 * UserPrivacyChangeView does.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.alvevel.phonics.base.BaseColorResources
import app.ids.LayoutRes2
import com.alvevel.phonics.base.ViewIds

open class UserPrivacyView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    var urlClicked: ((String?) -> Unit)? = null

    init {
        inflate(context, LayoutRes2.dlg_user_pricacy, this)
        (findChildView(ViewIds.content1) as MTextView).setLinkTextColor(resources.getColor(BaseColorResources.c_5A73FF))
        // Only SpannedString text is rewrapped; any other text type is left as it is.
        if ((findChildView(ViewIds.content1) as MTextView).text is SpannedString){
            (findChildView(ViewIds.content1) as MTextView).text = TextUtil.wrapUrlSpans((findChildView(ViewIds.content1) as MTextView).text as SpannedString,
                    object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // The tag is cast to String?, so a missing tag reaches the callback as
                            // null; with urlClicked unset, nothing happens.
                            run { urlClicked?.invoke(v.tag as String?) }
                        }
                    }, resources.getColor(BaseColorResources.c_5A73FF))
        }
        (findChildView(ViewIds.content1) as MTextView).movementMethod = LinkMovementMethod.getInstance()
        (findChildView(ViewIds.content1) as MTextView).paint.isUnderlineText = false
        // Gives the view wrap-content params before it is added anywhere.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    constructor(context: Context) : this(context, null, 0)

    /**
     * Open so subclasses can change lookup; each id is cached after its first non-null result.
     */
    open fun findChildView(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)?.apply {
            viewCache[id] = this
        }
    }

    fun setButtonListeners(positiveListener: View.OnClickListener, negativeListener: View.OnClickListener) {
        (findChildView(ViewIds.positive) as MTextView).setOnClickListener(positiveListener)
        (findChildView(ViewIds.negative) as MTextView).setOnClickListener(negativeListener)
    }

}
