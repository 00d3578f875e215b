/*
 * Plays one uri at a time through a platform MediaPlayer, created on the first play and kept until
 * release. play resets the player, sets the data source and prepares asynchronously; the prepared
 * listener then calls start. Endless looping uses the platform flag, while a positive count is
 * tracked in the completion listener, which re-prepares the same uri until the count is reached.
 * State changes reach the listener before the field is updated.
 */
package com.alvevel.phonics.base.audio

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

class MediaPlayerAudioPlayer(private val context: Context) : AudioPlayer {


    private var mediaPlayer: MediaPlayer? = null
    private var stateListener: ((PlayerState) -> Unit)? = null

    /**
     * -1 means loop forever; a positive value is the total number of plays.
     */
    private var loopTimes = 0

    private var currentLoop = 0

    // Uri of the current playback, replayed by the completion listener while looping
    private var currentUri: Uri? = null

    private var succeeded = true
    private var state: PlayerState = PlayerState.Idle

    override fun getState(): PlayerState = state
    override fun isPlaying(): Boolean = succeeded

    override fun stop() {
        // Returns the MediaPlayer to its idle state so it can take a new data source.
        mediaPlayer?.reset()
        succeeded = true
        currentLoop = 0
        applyLoopCount(0)
        updateState(PlayerState.Idle)
    }

    override fun play(uri: Uri, loopCount: Int) {

        currentLoop = 0
        currentUri = uri

        applyLoopCount(loopCount)
        if (mediaPlayer == null) {
            val player = MediaPlayer()
            player.setOnPreparedListener { start() }
            player.setOnCompletionListener {
                // E.g. with loopTimes 3, the first two completions replay the uri and the third
                // ends playback; 0 or 1 ends after one play.
                if (loopTimes > 0) {
                    currentLoop++
                    if (currentLoop < loopTimes) {
                        // Re-preparing needs a reset player, because setDataSource is only allowed
                        // in the Idle state.
                        mediaPlayer?.apply {
                            stop()
                            reset()
                            currentUri?.let { this@MediaPlayerAudioPlayer.prepare(it) }
                        }
                        return@setOnCompletionListener
                    }
                    succeeded = true
                    reset()
                } else {
                    succeeded = true
                    reset()
                }
            }
            player.setOnErrorListener { _, _, _ ->
                // MediaPlayer.stop() is not valid in the Error state, so the playback is ended here
                // without it; stop() then resets the player, which is.
                if (listOf(PlayerState.Playing, PlayerState.Preparing).contains(state)) {
                    updateState(PlayerState.Stop)
                }
                stop()
                succeeded = false
                // Returning true marks the error as handled, so the platform does not also call
                // the completion listener.
                true
            }
            mediaPlayer = player
        }
        // Resets before setDataSource, which MediaPlayer accepts only when idle.
        mediaPlayer?.reset()
        prepare(uri)
    }

    override fun reset() {
        endPlayback()
        stop()
    }

    override fun setStateListener(listener: (PlayerState) -> Unit) {
        stateListener = listener
    }

    fun prepare(uri: Uri) {
        mediaPlayer?.apply {
            setDataSource(context, uri)
            prepareAsync()
            updateState(PlayerState.Preparing)
        }
    }


    fun applyLoopCount(loopCount: Int) {
        loopTimes = loopCount
        mediaPlayer?.apply {
            when (loopCount) {
                -1 -> {
                    isLooping = true
                }
                else -> {
                    isLooping = false
                }
            }
        }
    }

    fun endPlayback() {
        if (listOf(PlayerState.Playing, PlayerState.Preparing).contains(state)) {
            mediaPlayer?.stop()
            updateState(PlayerState.Stop)
        }
    }

    override fun pause() {
        if (listOf(PlayerState.Playing, PlayerState.Preparing).contains(state)) {
            // While the player is still preparing there is nothing to pause in MediaPlayer, so
            // only the state changes.
            if (state == PlayerState.Playing) mediaPlayer?.pause()
            updateState(PlayerState.Pause)
        }
    }

    override fun release() {
        mediaPlayer?.release()
        mediaPlayer = null

    }

    override fun start() {
        if (listOf(PlayerState.Preparing).contains(state)) {
            mediaPlayer?.start()
            updateState(PlayerState.Playing)
        }
    }

    private fun updateState(newState: PlayerState) {
        stateListener?.invoke(newState)
        state = newState
    }

}
