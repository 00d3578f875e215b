/*
 * Plays one uri at a time through a single ExoPlayer, built lazily on the first play and kept
 * until release. ExoPlayer playback events are mapped onto its own state (Idle, Preparing,
 * Playing, Pause, Stop), and each change is passed to the state listener before the field is
 * updated, so getState inside the listener still returns the previous state. reset ends playback
 * with Stop and then returns to Idle, the state the pool looks for when reusing a player.
 * isPlaying reports whether the last playback finished without an error.
 */
package com.alvevel.phonics.base.audio

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import kotlin.math.max

class ExoAudioPlayer(private val context: Context) : AudioPlayer {


    private var player: ExoPlayer? = null
    private var stateListener: ((PlayerState) -> Unit)? = null
    /**
     * Cleared only by onPlayerError; set again by stop() and by a normal end.
     */
    private var succeeded = true
    private var state: PlayerState = PlayerState.Idle

    override fun getState(): PlayerState = state
    override fun isPlaying(): Boolean = succeeded


    override fun stop() {
        succeeded = true
        applyLoopCount(0)
        updateState(PlayerState.Idle)
    }

    override fun play(uri: Uri, loopCount: Int) {
        if (player == null) {

            player = newExoPlayer()?.apply {

                addListener(object : Player.Listener {
                    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                        // 1: idle, 2: buffering, 3: ready, 4: ended
                        when (playbackState) {
                            // Values are ExoPlayer playback state constants; READY calls start,
                            // which only moves Preparing or Pause to Playing.
                            1 -> stop()
                            2 -> {  /*Preparing*/
                            }
                            3 -> start()
                            4 -> {
                                succeeded = true
                                endPlayback()
                            }
                        }
                    }

                    // The flag is cleared before reset so that the Stop emitted reaches the
                    // listener as a failure; reset's stop() then sets it back to true.
                    override fun onPlayerError(error: PlaybackException) {
                        succeeded = false
                        reset()
                    }
                })

            }
        }
        prepare(uri, loopCount)
    }

    /**
     * Emits Stop if playback was active, then Idle.
     */
    override fun reset() {
        endPlayback()
        stop()
    }

    override fun setStateListener(listener: (PlayerState) -> Unit) {
        stateListener = listener
    }

    fun prepare(uri: Uri, loopCount: Int) {

        applyLoopCount(loopCount)
        player?.let { p ->
            p.playWhenReady = true
            val mediaSource: MediaSource =
                LoopingMediaSource(buildMediaSource(uri), max(loopCount, 1))
            p.setMediaSource(mediaSource)
            p.prepare()
            //Preparing
            updateState(PlayerState.Preparing)
        }

    }

    private fun buildMediaSource(uri: Uri): MediaSource {
        val dataSourceFactory = DefaultDataSourceFactory(
            context,
            Util.getUserAgent(context, "exoplayer")
        )

        return ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(uri))
    }

    private fun newExoPlayer(): ExoPlayer? {
        return ExoPlayer.Builder(context).build()
    }

    fun applyLoopCount(loopCount: Int) {
        player?.apply {
            when (loopCount) {
                -1 -> {
                    repeatMode = Player.REPEAT_MODE_ONE
                }
                else -> {
                    repeatMode = Player.REPEAT_MODE_OFF
                }
            }
        }
    }

    fun endPlayback() {
        // Only active playback is ended, so a second call, or a call from Idle, emits no further
        // Stop.
        if (
            listOf(
                PlayerState.Playing,
                PlayerState.Preparing,
                PlayerState.Pause
            ).contains(state)
        ) {
            player?.stop()
            player?.clearMediaItems()
            updateState(PlayerState.Stop)
        }
    }

    override fun pause() {
        if (listOf(PlayerState.Playing, PlayerState.Preparing).contains(state)) {
            player?.playWhenReady = false
            updateState(PlayerState.Pause)
        }
    }

    override fun release() {
        player?.release()
        player = null

    }

    override fun start() {
        if (listOf(PlayerState.Preparing, PlayerState.Pause).contains(state)) {
            player?.playWhenReady = true
            updateState(PlayerState.Playing)
        }
    }

    private fun updateState(newState: PlayerState) {
        stateListener?.invoke(newState)
        state = newState
    }

}
