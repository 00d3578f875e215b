/*
 * A ConstraintLayout that inflates the introduce layout, passes taps on its cancel and confirm
 * texts to listeners the caller sets, and fills a tip text and an icon from a ContentConfig. The
 * click lambdas read the listener fields only when a tap happens, so the listeners can be assigned
 * at any time after construction.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvevel.phonics.base.R
import com.alvevel.phonics.base.gsonparsemodel.ContentConfig
import infra.common.image.load.ImageLoader2
import kotlinx.android.synthetic.main.ph_dlg_introduce.view.*

class IntroduceDialog : ConstraintLayout {
    var mContentConfig: ContentConfig? = null
    var mOnConfirmListener: OnClickListener? = null
    var mOnCancelListener: OnClickListener? = null

    constructor(context: Context) : super(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet, 0)

    constructor(context: Context, attributeSet: AttributeSet?, def: Int) : super(context, attributeSet, def)

    // Inflation must come before the click wiring, because the synthetic view references only
    // resolve once the children are attached to this layout.
    init {
        inflate(context, R.layout.ph_dlg_introduce, this)
        text_cancel!!.setOnClickListener {
            mOnCancelListener?.onClick(it)
        }
        text_confirm!!.setOnClickListener {
            mOnConfirmListener?.onClick(it)
        }
    }

    // Returns without storing anything if the config or any of the four views is null. Otherwise
    // it keeps the config and shows desc above name on two lines, with trimIndent removing the
    // template's shared indentation.
    fun setDialogContent(contentConfig: ContentConfig?) {
        if (contentConfig == null || dlg_icon == null || text_top_tip == null || text_cancel == null || text_confirm == null
        ) return
        this.mContentConfig = contentConfig
        text_top_tip!!.text = """
                ${mContentConfig!!.desc}
                ${mContentConfig!!.name}
                """.trimIndent()
        ImageLoader2.load(dlg_icon, mContentConfig!!.avatar)
    }
}
