/*
 * Builds a RelativeLayout that holds one VideoView, sized once at construction from the screen
 * dimensions through fitSize and centred. It repeats the sizing of applyAspectRatio inline, using
 * the screen size extensions that take no context.
 */
package com.alvevel.phonics.activity

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.VideoView
import com.alvevel.phonics.device.ui.fitSize
import com.obvalia.utils.extension.getScreenHeight
import com.obvalia.utils.extension.getScreenWidth
import com.obvalia.utils.extension.newRelativeLayoutParams

@SuppressLint("ViewConstructor")
class LogoVideoView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val mVideoView: VideoView = VideoView(context)

    var onPreparedListener: ((MediaPlayer) -> Unit)? = null
    var onCompletionListener: ((MediaPlayer) -> Unit)? = null
    var onErrorListener: ((MediaPlayer) -> Unit)? = null
    var onExceptionListener: (() -> Unit)? = null

    init {
        // The size is computed only here, so a later change in screen size does not resize the
        // video.
        val sz = fitSize(getScreenWidth(), getScreenHeight(), 0.56f)
        // Either side falls back to MATCH_PARENT when fitSize gives 0 for it, so a zero result
        // fills the parent in that direction.
        val width = if (sz.first == 0) ViewGroup.LayoutParams.MATCH_PARENT else sz.first
        val height = if (sz.second == 0) ViewGroup.LayoutParams.MATCH_PARENT else sz.second
        val layoutParams = newRelativeLayoutParams(width, height)
        layoutParams.addRule(CENTER_IN_PARENT)
        addView(mVideoView, layoutParams)
    }
}
