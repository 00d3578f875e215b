/*
 * Holds the body of an unlock-all-levels dialog with a close button and a confirm button. Both
 * buttons hand off to listeners the host supplies through the two fields.
 */
package com.alvevel.crazyquiz.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper

import com.alvevel.crazyquiz.Id
import com.alvevel.crazyquiz.LayoutIds

import kotlinx.android.synthetic.main.view_quiz_unlock_all_level_dlg.view.*

class UnlockAllLevelDlgView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {


    // Runs for both buttons, so the host's close handling also runs on confirm.
    var closeListener: OnClickListener? = null

    // Runs only for confirm, and only after closeListener.
    var confirmListner: OnClickListener? = null

    init {
        inflate(context, LayoutIds.view_quiz_unlock_all_level_dlg, this)
        ivClose.setOnClickListener(this)
        ivConfirm.setOnClickListener(this)
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        when (v?.id) {
            Id.ivClose -> {
                closeListener?.onClick(v)
            }
            Id.ivConfirm -> {
                // Close runs before confirm, so the host's dismissal precedes its confirm action.
                closeListener?.onClick(v)
                confirmListner?.onClick(v)
            }
        }
    }
}
