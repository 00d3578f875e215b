/*
 * Shows an exit panel for a quiz video with save, share, quit and close buttons, and a check
 * toggle that decides whether sharing includes the layer. The host sets filePath and the two
 * listeners before the user clicks. onClick routes each click by view id, calls the matching host
 * callback and helper action, then reports the click to the tracker.
 */
package com.alvevel.crazyquiz.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout

import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper

import app.media.ContextUtils
import app.media.ScreenUtils2

import com.alvevel.crazyquiz.CrazyQuizHelper
import com.alvevel.crazyquiz.CrazyQuizTracker
import com.alvevel.crazyquiz.Id
import com.alvevel.crazyquiz.LayoutIds

import kotlinx.android.synthetic.main.view_quiz_video_exit.view.*

class QuizVideoExitView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RelativeLayout(context, attrs), View.OnClickListener {

    // Called by save, share and quit, so all three finish through the host's close handling.
    var onCloseListener: (() -> Unit)? = null

    // Called only by the close icon, which keeps a plain dismissal apart from onCloseListener.
    var onDismissListener: (() -> Unit)? = null

    // Path used by both save and share; it stays empty until the host sets it.
    var filePath: String = ""

    init {
        inflate(context, LayoutIds.view_quiz_video_exit, this)
        ivSave.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        ivQuit.setOnClickListener(this)
        ivShare.setOnClickListener(this)
        llCheck.setOnClickListener(this)
        // The check starts selected, so sharing includes the layer unless the user unticks it.
        ivCheck.isSelected = true
        // text and icon sizes scale with the screen width
        val width = ScreenUtils2.getScreenWidth(context)
        tvQuitLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.032f)
        // On a 1080px-wide screen the check icon is 32px square (1080 * 0.030 = 32.4, truncated).
        val size = (width * 0.030f).toInt()
        ivCheck.layoutParams.width = size
        ivCheck.layoutParams.height = size
        tvCheck.setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 0.027f)
        val diff = ScreenUtils2.dpToPx(12f, context)
        // On a 1080px-wide screen the width is 103 plus 12dp in px; the height adds the 12dp once
        // more, so the close target is taller than it is wide.
        val closeSize = (width * 0.096f).toInt() + diff
        ivClose.layoutParams.width = closeSize
        ivClose.layoutParams.height = closeSize + diff
    }

    @AutoClick
    override fun onClick(v: View?) {
        // Records the click with the auto-click helper before dispatching by id.
        AutoClickHelper.trackClick(v)
        when (v?.id) {
            Id.ivSave -> {
                onCloseListener?.invoke()
                // The listener has already run by this point, so the host's close happens before
                // the save starts.
                CrazyQuizHelper.saveVideoToAlbum(filePath)
                CrazyQuizTracker.reportVideoSaveClick()
            }
            Id.llCheck -> {
                ivCheck.isSelected = !ivCheck.isSelected
            }
            Id.ivShare -> {
                val activity = ContextUtils.getActivity(v.context)
                // The selection is read at click time, and the same state is sent to the tracker
                // below.
                val withLayer = ivCheck.isSelected
                CrazyQuizHelper.saveAndShareVideo(filePath, withLayer, activity)
                onCloseListener?.invoke()
                CrazyQuizTracker.reportVideoShareClick(ivCheck.isSelected)
            }
            Id.ivQuit -> {
                onCloseListener?.invoke()
                CrazyQuizTracker.reportVideoExitClick()
            }
            Id.ivClose -> {
                onDismissListener?.invoke()
                CrazyQuizTracker.reportVideoCloseClick()
            }
        }
    }
}
