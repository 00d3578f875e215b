package com.alvevel.phonics.base.audio

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.c0
import com.google.android.exoplayer2.h_2
import com.google.android.exoplayer2.source.r
import com.google.android.exoplayer2.source.t
import com.google.android.exoplayer2.source.v
import com.google.android.exoplayer2.upstream.p
import com.google.android.exoplayer2.util.e0
import kotlin.math.max

class ExoAudioPlayer(private val context: Context) : AudioPlayer {


    private var player: c0? = null
    private var stateListener: ((PlayerState) -> Unit)? = null
    private var succeeded = true
    override var state: PlayerState = PlayerState.Idle
        private set
    /**
     * Reports whether the last playback ended without error, not whether audio is sounding. The
     * error callback clears it, and stop() sets it back to true.
     */
    override val isPlaying: Boolean
        get() = succeeded


    override fun stop() {
        succeeded = true
        applyLoopCount(0)
        updateState(PlayerState.Idle)
    }

    override fun play(uri: Uri, loopCount: Int) {
        if (player == null) {

            player = newExoPlayer()?.apply {

                E(object : Player.b {
                    override fun H(playWhenReady: Boolean, playbackState: Int) {
                        // 1: idle, 2: buffering, 3: ready, 4: ended
                        when (playbackState) {
                            // Goes straight to Idle without passing through Stop, so listeners get
                            // no Stop notification here.
                            1 -> stop()
                            2 -> {  /*Preparing*/
                            }
                            3 -> start()
                            4 -> {
                                // Set before endPlayback so the Stop listener reads a successful
                                // result.
                                succeeded = true
                                endPlayback()
                            }
                        }
                    }

                    override fun z(error: ExoPlaybackException) {
                        succeeded = false
                        // reset() reports Stop while succeeded is still false, and only then does
                        // stop() restore it. Swapping the two would make the failure look like
                        // success.
                        reset()
                    }
                })

            }
        }
        prepare(uri, loopCount)
    }

    /**
     * endPlayback first, so listeners see Stop before stop() moves the state to Idle.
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
            p.V(true)
            val mediaSource: v =
                t(buildMediaSource(uri), max(loopCount, 1))
            p.O(mediaSource)
            //Preparing
            updateState(PlayerState.Preparing)
        }

    }

    private fun buildMediaSource(uri: Uri): v {
        val dataSourceFactory = p(
            context,
            e0.F(context, "exoplayer")
        )

        return r.b(dataSourceFactory)
            .a(uri)
    }

    private fun newExoPlayer(): c0? {
        return h_2.b(context)
    }

    /**
     * Only -1 takes its own branch; every other count, positive ones included, takes the same one.
     */
    fun applyLoopCount(loopCount: Int) {
        player?.apply {
            when (loopCount) {
                -1 -> {
                    W(1)
                }
                else -> {
                    W(0)
                }
            }
        }
    }

    /**
     * Only Playing, Preparing or Pause move to Stop, so a repeated call, or one on an Idle player,
     * notifies nothing.
     */
    fun endPlayback() {
        if (
            listOf(
                PlayerState.Playing,
                PlayerState.Preparing,
                PlayerState.Pause
            ).contains(state)
        ) {
            player?.d0(true)
            updateState(PlayerState.Stop)
        }
    }

    override fun pause() {
        if (listOf(PlayerState.Playing, PlayerState.Preparing).contains(state)) {
            player?.V(false)
            updateState(PlayerState.Pause)
        }
    }

    override fun release() {
        player?.Q()
        player = null

    }

    override fun start() {
        if (listOf(PlayerState.Preparing, PlayerState.Pause).contains(state)) {
            player?.V(true)
            updateState(PlayerState.Playing)
        }
    }

    /**
     * The listener runs before state is assigned, so inside it `state` still holds the previous
     * value.
     */
    private fun updateState(newState: PlayerState) {
        stateListener?.invoke(newState)
        state = newState
    }

}
