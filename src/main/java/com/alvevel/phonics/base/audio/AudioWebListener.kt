/*
 * Plays audio on request from web events, keeping one player per play id in a concurrent map.
 * onResourceLoaded and onTitleChanged start playback, onPageStarted pauses, onProgressChanged
 * resumes, onPageError and onUrlChanged reset one player, and onPageSwitched resets them all;
 * pause and resume answer failure when the id has no player. Each started player reports back
 * through its state listener: when it reaches Stop, the request's callback gets success or failure
 * and the id is dropped from the map. Before playing, a url is turned into a file uri, a bundled
 * asset uri, or a cached or remote uri.
 */
package com.alvevel.phonics.base.audio

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import app.core.media.MediaCache
import cn.cydevex.web.WebUtils2
import cn.cydevex.web.listener.WebEventListener
import com.obvalia.utils.AppContextHolder
import com.obvalia.utils.FileUtils
import app.core.route.RouteParams
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class AudioWebListener(private val activity: Activity, private val iAudioPlayerFactory: PlayerProvider) :
    WebEventListener {
    /**
     * Maps play id to player; startPlayer adds an entry, which is removed when its player reports
     * Stop, by onPageError or by onPageSwitched.
     */
    var players = ConcurrentHashMap<String, AudioPlayer>()
        private set
    /**
     * Only the most recent cache lookup is remembered, and toUri deletes it before the next
     * lookup.
     */
    private var cachedFile: File? = null

    companion object {
        private var assetAudioNames = hashSetOf<String>()

        /**
         * Filled once per process with the names directly inside the bundled audio folder; if the
         * listing fails, the set stays empty and only the stack trace is printed.
         */
        init {
            try {
                if (assetAudioNames.size <= 0) {
                    AppContextHolder.getContext().assets.list("audio")!!.forEach {
                        assetAudioNames.add(it)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun toAssetUri(url: String): String? {
        try {
            val mainIndex = url.indexOf("/")
            if (mainIndex < 0) {
                return null
            }
            val audioName = url.substring(mainIndex + 1)
            if (assetAudioNames.contains(audioName)) {
                return "asset:///audio/$audioName"
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null

    }

    fun log(msg: String) {
        // Logging is disabled.
    }

    override fun onReload() {

    }

    private fun startPlayer(
        url: String,
        playId: String,
        loopCount: Int,
        callback: WebUtils2.Callback?
    ): AudioPlayer {

        // Reuses the player already bound to this id, so a repeated id plays on the same player;
        // otherwise takes one from the provider.
        val player = players[playId] ?: iAudioPlayerFactory.obtainPlayer(activity)

        val uri = toUri(url)


        // The listener is replaced on every start, so only the newest callback for this player is
        // answered.
        player.setStateListener { status ->
            when (status) {
                PlayerState.Stop -> {
                    // isPlaying returns the player's success flag; ExoAudioPlayer sets it false
                    // before reporting Stop after a playback error, which gives failure code 10
                    // here.
                    if (player.isPlaying) {
                        callback?.onSuccess(null)
                    } else {
                        callback?.onFailure(
                            WebUtils2.WebError(
                                "audio",
                                "play audio err",
                                10
                            )
                        )
                    }
                    players.remove(playId)
                }
                else -> {
                }
            }

        }
        players[playId] = player
        player.play(uri, loopCount)
        log("played $url")

        return player
    }

    fun toUri(url: String): Uri {
        if (url.startsWith("file")) {
            return Uri.parse(url)
        }
        // Not a file url, so a bundled asset is tried before the media cache.
        val assetUri = toAssetUri(url)
        if (assetUri != null && !TextUtils.isEmpty(assetUri)) {
            return Uri.parse(assetUri)
        }

        // Deletes the file from the previous cache lookup before looking up this url.
        cachedFile?.apply { FileUtils.deleteFile(this) }

        cachedFile = MediaCache.getInstance().getCachedFile(url)
        // When nothing is cached yet, a download is started and the remote url is played directly.
        return if (cachedFile == null) {
            MediaCache.getInstance().startDownload(url)
            Uri.parse(url)
        } else {
            Uri.fromFile(cachedFile)
        }
    }

    override fun onPageStarted(event: RouteParams?, callback: WebUtils2.Callback?) {
        if (event == null) {
            return
        }
        val playId = event.getString("playId", "")

        val player = players[playId]
        if (player == null) {
            callback?.onFailure(null)
            return
        }
        player?.pause()
        callback?.onSuccess(RouteParams())
    }

    override fun onPageError(event: RouteParams?, callback: WebUtils2.Callback?) {
        // The id falls back to the url, then to an empty string.
        val playId = event!!.getString("playId", event.getString("url", ""))

        val player = players[playId]
        player?.reset()
        players.remove(playId)
    }

    override fun onResourceLoaded(event: RouteParams?, callback: WebUtils2.Callback?) {
        val url = event!!.getString("url", "")
        val loopCount = event.getInt("loopCount", 0)
        // Without a playId, the url serves as the id.
        val playId = event.getString("playId", url)

        startPlayer(url, playId, loopCount, callback)
    }

    override fun onProgressChanged(event: RouteParams?, callback: WebUtils2.Callback?) {
        if (event == null) {
            return
        }
        val playId = event.getString("playId", "")

        val player = players[playId]
        if (player == null) {
            callback?.onFailure(null)
            return
        }
        player?.start()
        callback?.onSuccess(RouteParams())

    }

    override fun onTitleChanged(event: RouteParams?, callback: WebUtils2.Callback?) {
        if (event == null) {
            return
        }
        val url = event.getString("url", "")
        val loop = event.getBoolean("loop", false)
        // The url is the id; loop true becomes -1 (repeat forever), otherwise the audio plays
        // once.
        startPlayer(url, url, if (loop) -1 else 0, callback)


    }

    override fun onUrlChanged(event: RouteParams?, callback: WebUtils2.Callback?) {
        if (event == null) {
            return
        }
        val url = event.getString("url", "")
        // Resetting ends active playback, so the player's Stop listener answers its callback and
        // drops the entry.
        players[url]?.reset()
    }

    override fun onPageSwitched(event: RouteParams?, callback: WebUtils2.Callback?) {
        // Resetting fires each player's Stop listener, which removes its own entry; clearing
        // afterwards drops any entries left.
        players.values.forEach {
            it.reset()
        }
        players.clear()
    }

    override fun onPageClosed() {

    }

    override fun onPageResume() {

    }

    override fun release() {
        // Releases the players held by the provider.
        iAudioPlayerFactory.release()
    }


}
