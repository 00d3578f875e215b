/*
 * Video dialog content that hosts a looping VideoView2, acts as its control view, and sizes the
 * video area through a ConstraintSet. playVideo first applies a given ratio, then the first
 * surface size report replaces it with the surface's own width:height. After that, first stays
 * cleared until setFirst resets it. The video is released on detach, and the start-game button
 * stays invisible until a non-null listener is set.
 */
package com.alvevel.crazyquiz.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.video.proxy.VideoProxy
import app.video.proxy.VideoState
import app.video.proxy.VideoTag
import com.alvevel.crazyquiz.Id
import com.alvevel.crazyquiz.LayoutIds
import com.alvevel.media.video.ui.VideoControl
import com.alvevel.media.video.ui.VideoView2
import com.obvalia.utils.AppUtils
import com.obvalia.utils.Logger

class QuizVideoDlgView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : FrameLayout(context, attrs), VideoControl {

    val progressListener = VideoProxy.OnProgressListener { currentPosition, duration ->
        ignoreProgress(currentPosition, duration)
    }

    private var first = true

    init {
        inflate(context, LayoutIds.view_quiz_video_dlg, this)
        findViewById<VideoView2>(Id.vVideo).setSurfaceChangeListener { surfaceWidth, surfaceHeight ->
            Logger.log("videoview width=xxxx:$surfaceWidth $surfaceHeight")
            if (first) {
                applyVideoRatio("$surfaceWidth:$surfaceHeight")
                first = false
            }
        }
        findViewById<VideoView2>(Id.vVideo).setControlView(this)
        findViewById<VideoView2>(Id.vVideo).setLooping(true)
        findViewById<ImageView>(Id.ivStartGame).visibility = View.INVISIBLE
    }

    fun setFirst(first: Boolean) {
        this.first = first
    }

    private fun applyVideoRatio(ratio: String) {
        // Caps the video area at 90% of the screen height left after subtracting dpToPx(143f).
        // With heightPixels 2000 and 429 from dpToPx, the cap is ((2000 - 429) * 0.9).toInt() =
        // 1413.
        val windowHeight = context.resources.displayMetrics.heightPixels

        val extraHeight = AppUtils.dpToPx(143f, context)

        val set = ConstraintSet()
        set.clone(findViewById<ConstraintLayout>(Id.clRoot))
        set.setDimensionRatio(Id.vVideoBg, ratio)
        set.constrainMaxHeight(Id.vVideoBg, ((windowHeight - extraHeight) * 0.9f).toInt())
        set.applyTo(findViewById<ConstraintLayout>(Id.clRoot))
    }

    /**
     * The default 9:16 ratio sizes the area before playback starts and holds until the surface
     * reports a size while first is still true.
     */
    fun playVideo(strUrl: String?, ratio: String = "9:16") {
        applyVideoRatio(ratio)
        findViewById<VideoView2>(Id.vVideo).setDataAndPlay(strUrl)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewById<VideoView2>(Id.vVideo).release()
    }

    override fun getPlayStateChangedListener(): VideoProxy.OnPlayStateListener {
        // A new handler is made on each call, while the progress listener is one shared instance.
        return PlaybackStateHandler()
    }

    override fun getPlayProgressListener(): VideoProxy.OnProgressListener {
        return progressListener
    }

    override fun setMediaPlayer(tag: VideoTag?) {
    }

    private fun ignoreProgress(currentPosition: Int, duration: Int) {

    }


    fun setCloseListener(listener: View.OnClickListener) {
        findViewById<ImageView>(Id.ivClose).setOnClickListener(listener)
    }

    fun setStartGameListener(listener: View.OnClickListener?) {
        // A null listener leaves the button's visibility as it is and clears its click handler.
        listener?.let {
            findViewById<ImageView>(Id.ivStartGame).visibility = View.VISIBLE
        }
        findViewById<ImageView>(Id.ivStartGame).setOnClickListener(listener)
    }

    private class PlaybackStateHandler : VideoProxy.OnPlayStateListener {
        override fun onPlayStateChanged(state: VideoState) {
            if (state == VideoState.STRARED || state == VideoState.PAUSED || state == VideoState.STOPPED || state == VideoState.PLAYBACKCOMPLETED) {
            }
        }
    }
}
