/*
 * Ready-go overlay that, once attached to a window, plays a Lottie animation and a raw audio clip
 * together. It reports the end of the audio through onPlayFinishListener, and detaching cancels
 * the animation.
 */
package com.alvevel.crazyquiz.view

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.annotation.RawRes
import cn.cydevex.ui.widget.LottieFixView
import com.alvevel.crazyquiz.CrazyQuizRes
import com.alvevel.crazyquiz.Id
import com.alvevel.crazyquiz.LayoutIds
import com.obvalia.utils.AppContextHolder

class QuizReadyGoView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    /**
     * Set this before the view is attached, since attaching starts playback and a failed player
     * creation calls it at once.
     */
    var onPlayFinishListener: (() -> Unit)? = null

    init {
        inflate(context, LayoutIds.view_quiz_ready_go, this)
        findViewById<LottieFixView>(Id.lvLottie).setAnimation("lottie_crazy_quiz_ready_go.json")
    }

    private fun onAudioFinished(player: MediaPlayer?) {
        player?.release()
        onPlayFinishListener?.invoke()
    }

    fun playReadyGoAudio(@RawRes rawId: Int) {
        val player = MediaPlayer.create(AppContextHolder.getContext(), rawId)

        // MediaPlayer.create returns null when the resource cannot be prepared. The finish
        // callback still fires, so the caller is not left waiting.
        if (player == null) {
            onPlayFinishListener?.invoke()
        } else {
            player.setOnCompletionListener {
                onAudioFinished(it)
            }

            player.start()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<LottieFixView>(Id.lvLottie).playAnimation()
        playReadyGoAudio(CrazyQuizRes.audio_crazy_quiz_ready_go)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewById<LottieFixView>(Id.lvLottie).cancelAnimation()
    }
}
