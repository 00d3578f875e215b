/*
 * Composes a logo playback view from a SurfaceView sized by applyAspectRatio, a full-height cover
 * image added as the later child, and a MediaPlayer owned by the view. setCoverImg switches the
 * cover between hidden, a solid colour and the launch-screen picture. playState is the value that
 * LogoVideoController's observer reads through isStopped to decide whether to rerun its resume
 * action.
 */
package com.alvevel.phonics.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alvevel.phonics.R
import com.obvalia.utils.extension.relativeLayoutParams

@SuppressLint("ViewConstructor")
class LogoVideoView2 @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    enum class PlayState {
        Idle, Playing, Pause, Stop
    }

    val surfaceView = SurfaceView(context)

    val coverImg = ImageView(context)
    /**
     * Last value passed to setCoverImg; it stays 0 until the first call.
     */
    var coverState = 0

    val mediaPlayer = MediaPlayer()

    var onPreparedListener: ((MediaPlayer) -> Unit)? = null
    var onCompletionListener: ((MediaPlayer) -> Unit)? = null
    var onErrorListener: ((MediaPlayer) -> Unit)? = null
    var onStartExceptionListener: (() -> Unit)? = null
    var onPauseExceptionListener: (() -> Unit)? = null
    var onStopExceptionListener: (() -> Unit)? = null

    /**
     * Starts as Idle; isStopped is true only for Stop, so Idle, Playing and Pause all count as not
     * stopped.
     */
    var playState = PlayState.Idle
    val isStopped: Boolean
        get() {
            return playState == PlayState.Stop
        }

    var position = 0

    init {
        val layoutParams = relativeLayoutParams()
        applyAspectRatio(context, layoutParams)
        addView(surfaceView, layoutParams)

        coverImg.setImageDrawable(ColorDrawable(Color.WHITE))
        addView(coverImg, relativeLayoutParams(height = ViewGroup.LayoutParams.MATCH_PARENT))

        // Both z-order calls are made in init, before the view is attached to a window, which the
        // platform requires for them to take effect.
        surfaceView.apply {
            setZOrderOnTop(true)
            setZOrderMediaOverlay(true)
        }
    }

    fun setCoverImg(show: Int) {
        coverState = show
        when (show) {
            0 -> {
                coverImg.setImageResource(R.color.color_transparent)
                coverImg.visibility = View.INVISIBLE
            }
            1 -> {
                coverImg.setImageResource(R.color.logo_last_frame_bg)
                coverImg.visibility = View.VISIBLE
            }
            else -> {
                coverImg.visibility = View.VISIBLE
                // An empty click listener makes the cover clickable, so taps on it are consumed
                // instead of reaching the views beneath.
                coverImg.setOnClickListener {
                }
                try {
                    coverImg.setImageResource(R.drawable.bg_launch_screen)
                    val layoutParams = coverImg.layoutParams
                    if (layoutParams is RelativeLayout.LayoutParams) {
                        applyAspectRatio(coverImg.context, layoutParams)
                    }
                    coverImg.scaleType = ImageView.ScaleType.FIT_XY
                } catch (e: OutOfMemoryError) {
                }
            }
        }
    }
}
