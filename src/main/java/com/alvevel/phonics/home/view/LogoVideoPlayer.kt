/*
 * Plays a muted, auto-starting clip on a Surface through one MediaPlayer and forwards its events
 * to optional outside listeners. setSource turns the URL into a local or remote Uri through
 * VoiceCache and calls prepareAsync. The prepared callback then notifies preparedListener and
 * starts playback through play(). The internal listeners read the listener fields only when an
 * event fires, so the setters work whether they are called before or after setSource.
 */
package com.alvevel.phonics.home.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Build
import android.view.Surface
import com.alvevel.phonics.course.view.LogoVideoView

class LogoVideoPlayer(private val context: Context, private val cacheController: VoiceCache) {

    private val player = MediaPlayer()

    private var errorListener: MediaPlayer.OnErrorListener? = null
    private var infoListener: MediaPlayer.OnInfoListener? = null
    private var finishListener: LogoVideoView.PlayCallback? = null
    private var preparedListener: MediaPlayer.OnPreparedListener? = null

    private var state: LogoVideoView.PlayState = LogoVideoView.PlayState.Idle
        set(value) {
            field = value
        }

    private var stateListener : ((state: LogoVideoView.PlayState) -> Unit)? = null

    private val internalPreparedListener = MediaPlayer.OnPreparedListener {
        preparedListener?.run {
            onPrepared(it)
        }
        play()
    }

    private val internalCompletionListener = MediaPlayer.OnCompletionListener {
        finishListener?.run {
            // state goes back to Idle only when a finish listener is registered; with none,
            // completion leaves state unchanged.
            state = LogoVideoView.PlayState.Idle
            onPlayCompleted()
        }
    }


    private val internalErrorListener = MediaPlayer.OnErrorListener { mp, what, extra ->
        state = LogoVideoView.PlayState.Idle
        errorListener?.onError(mp, what, extra)
        // Returning true marks the error as handled, so MediaPlayer does not also fire the
        // completion listener.
        return@OnErrorListener true
    }

    init {
        player.setOnCompletionListener(internalCompletionListener)
        player.setOnPreparedListener(internalPreparedListener)
        player.setOnErrorListener(internalErrorListener)
        // With no outside info listener the event is reported as unhandled (false).
        player.setOnInfoListener { mp, what, extra -> infoListener?.onInfo(mp, what, extra)?: false}
        player.setAudioAttributes(
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
        )
        // Zero gain on both channels keeps the clip silent.
        player.setVolume(.0f, .0f)
    }

    fun pause() {
        player.pause()
        stateListener?.run {
            invoke(LogoVideoView.PlayState.Pause)
        }
    }

    fun play() {
        player.start()
        stateListener?.run {
            this(LogoVideoView.PlayState.Playing)
        }
    }

    fun reset() {
        player.reset()
    }

    fun seekTo(position: Long, mode: Int){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            player.seekTo(position, mode)
        } else {
            // Below API 26 the mode is ignored and the Long position is narrowed to Int
            // milliseconds.
            player.seekTo(position.toInt())
        }
    }

    fun setFinishListener(listener: LogoVideoView.PlayCallback?) {
        finishListener = listener
    }

    fun setErrorListener(listener: MediaPlayer.OnErrorListener?) {
        errorListener = listener
    }

    fun setInfoListener(listener: MediaPlayer.OnInfoListener?) {
        infoListener = listener
    }

    fun setPreparedListener(listener: MediaPlayer.OnPreparedListener?) {
        preparedListener = listener
    }

    fun setSurfaceTexture(surface: SurfaceTexture) {
        // Each call wraps the texture in a new Surface.
        val videoSurface = Surface(surface)
        player.setSurface(videoSurface)
    }

    fun setSource(url: String) {
        val uri = cacheController.resolveVoiceUri(url)
        // MediaPlayer accepts a data source only in its Idle state, so a player that already has a
        // source needs reset() before setSource is called again.
        player.setDataSource(context, uri)
        player.prepareAsync()
    }
}
