/*
 * Ties one VoicePlayer to a lifecycle owner. play sets a listener and starts a URI, while the
 * lifecycle callbacks pause it, restart it and reset it. Register the instance as an observer for
 * those callbacks to run.
 */
package com.alvevel.phonics.base.voice

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.alvevel.phonics.base.audio.PlayerState
import com.alvevel.phonics.base.audio.VoicePlayer

class LifeCycleMediaPlayer(val context: Context) : DefaultLifecycleObserver {

    /**
     * Created on first access, including a read of isPlaying.
     */
    val player: VoicePlayer by lazy {
        VoicePlayer(context)
    }

    val isPlaying: Boolean
        get() = player.isPlaying

    /**
     * Each call replaces the previous state listener; a null l still installs a listener that does
     * nothing.
     */
    fun play(uri: Uri, newMedia: Int = 1, l: ((PlayerState) -> Unit)? = null) {
        player.setStateListener { state ->
            l?.invoke(state)
        }
        player.play(uri, newMedia)
    }


    /**
     * 不完全释放，只复原资源状态，不会释放内存资源
     */
    fun release() {
        player.reset()
    }


    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Resumes playback each time the owner resumes.
        player.start()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        player.pause()
        // Full release only when the context is a finishing Activity; any other context only
        // pauses here.
        if ((context as? Activity)?.isFinishing == true) {
            player.release()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Reset rather than release, matching release() above.
        player.reset()
    }

}
