/*
 * Inflates a pad or phone layout into itself and routes taps on the close view and two subtitle
 * views to three optional callbacks. A tap does nothing while its callback is unset. Views are
 * found through an id cache that stores only hits.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.ids.LayoutRes2
import com.alvevel.phonics.base.ViewIds
import com.alvevel.phonics.base.extension.isPadView

class BindPhoneChangePhoneDlg @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    var useCurrentPhoneClicked: (() -> Unit)? = null
    var useOtherPhoneClicked: (() -> Unit)? = null
    var closeClicked: (() -> Unit)? = null
    var viewCache: MutableMap<Int, View> = mutableMapOf()


    init {
        // ViewGroups skip onDraw by default; this turns it on so onDraw is called.
        setWillNotDraw(false)
        if (isPadView()) {
            inflate(context, LayoutRes2.ph_bind_phone_change_phone_pad, this)
        } else {
            inflate(context, LayoutRes2.ph_bind_phone_change_phone, this)
        }

        (getCachedView(ViewIds.close) as ImageView).setOnClickListener {
            closeClicked?.invoke()
        }
        (getCachedView(ViewIds.subTitle) as MTextView).setOnClickListener {
            useCurrentPhoneClicked?.invoke()
        }
        (getCachedView(ViewIds.subTitle1) as MTextView).setOnClickListener {
            useOtherPhoneClicked?.invoke()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }

    fun getCachedView(id: Int): View? {
        return viewCache.getOrPut(id, { findViewById(id) ?: return null })
    }
}
