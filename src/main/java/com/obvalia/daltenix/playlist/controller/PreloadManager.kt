package com.obvalia.daltenix.playlist.controller

import app.media.AudioPlayer

/**
 * Downloads queued audio URLs one at a time, at most maxSize per play() call, and skips URLs that
 * are already downloaded.
 */
class PreloadManager private constructor(private val maxSize: Int) : AudioPlayer.Listener {

    companion object {
        fun create(maxSize: Int): PreloadManager {
            return PreloadManager(maxSize)
        }
    }

    private var player: AudioPlayer = AudioPlayer.getInstance()
    private var playing = false
    private var audioUrls: ArrayList<String> = ArrayList()

    private fun playNext() {
        if (audioUrls.isEmpty()) {
            return
        }
        val next = audioUrls[0]
        audioUrls.remove(next)

        playing = true
        // Already-downloaded URLs recurse straight to the next one, one call level per skipped
        // entry.
        if (AudioPlayer.getInstance().isDownloaded(next)) {
            playNext()
            return
        }
        player.download(next, this)
    }

    private fun stopPlaying() {
        playing = false
    }

    override fun onPlayComplete(audioInfo: String?) {
        if (!playing) {
            return
        }
        playNext()
    }

    fun play(incomingAudios: ArrayList<String>) {
        // Clears the flag so a pending callback is ignored; playNext sets it again.
        stopPlaying()
        // For example, maxSize 3 with 5 URLs keeps a copy of the first 3. Otherwise the caller's
        // list itself is used and emptied as items are taken.
        if (incomingAudios.size > maxSize) {
            audioUrls = ArrayList(incomingAudios.subList(0, maxSize))
        } else {
            audioUrls = incomingAudios
        }
        playNext()
    }
}
