/*
 * Hands out audio players from a growing list, reusing one whose state is Idle and creating and
 * keeping a new one only when none is; each handed-out player is stopped first. release frees
 * every kept player and empties the list.
 */
package com.alvevel.phonics.base.audio

import android.app.Activity

class AudioPlayerPool(
    private val activity: Activity
) : PlayerProvider {
    private val players = ArrayList<AudioPlayer>()
    override fun obtainPlayer(activity: Activity): AudioPlayer {

        return (players.firstOrNull { it.state == PlayerState.Idle }
            ?: createPlayer().apply {
                players.add(this)
            }).apply { stop() }

    }

    fun forEachPlayer(action: (AudioPlayer) -> Unit) {
        players.forEach(action)
    }

    fun createPlayer(): AudioPlayer {
        return if (useExoPlayer) ExoAudioPlayer(activity) else MediaPlayerAudioPlayer(activity)
    }

    override fun release() {
        forEachPlayer { it.release() }
        players.clear()
    }

    companion object {
        private var useExoPlayer = true
    }
}
