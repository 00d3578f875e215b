/*
 * Keeps a HistoryAudioPlayView in step with the shared PlaylistPlayer. bind stores the view,
 * forwards its buttons to the player, registers listeners and draws the initial state. After that,
 * each play-index change redraws the view. The view shows the album title, the current item and
 * the playing and busy flags while a playlist exists, and is hidden otherwise.
 */
package com.alvevel.phonics.discovery

import android.app.Activity
import android.view.View
import com.obvalia.daltenix.playlist.controller.PlaylistPlayer
import com.obvalia.daltenix.playlist.controller.PlaybackController.StateListener
import com.obvalia.daltenix.playlist.ui.HistoryAudioPlayView
import com.obvalia.daltenix.playlist.ui.PlayAudioActivity

class HistoryAudioController {

    private var historyAudioPlayView: HistoryAudioPlayView? = null
    /**
     * This is the process-wide player instance that the page views and their buttons all act on.
     */
    private val controller = PlaylistPlayer.getInstance()

    private fun onPlayIndexChanged(activity: HistoryAudioController, index: Int) {
        refreshPlayView()
    }

    private fun onPlayStateChanged(state: Boolean) {
    }

    /**
     * Any play-index change from the player redraws the bound view.
     */
    private val playIndexListener = StateListener { ref ->
        onPlayIndexChanged(this, ref)
    }

    private val playStateListener = PlaylistPlayer.PlayStateListener { state ->
        onPlayStateChanged(state)
    }

    /**
     * The view is read through a nullable reference, so calls made before bind do nothing.
     */
    private fun refreshPlayView() {
        if (controller.hasPlaylist()) {
            val item = controller.currentItem
            val albumTitle = controller.albumTitle
            val isBusy = controller.isPreparing()
            val isPlaying = controller.isPlaying()
            historyAudioPlayView?.bind(albumTitle, item, isPlaying, isBusy)
            historyAudioPlayView?.visibility = View.VISIBLE
        } else {
            historyAudioPlayView?.visibility = View.GONE
        }
    }

    fun bind(activity: Activity, vgPlayAudio: HistoryAudioPlayView){
        historyAudioPlayView = vgPlayAudio
        vgPlayAudio.setListener(object : HistoryAudioPlayView.PlayControlListener{
            override fun onPlayClick() {
                // The play button asks the player to prepare its current item.
                controller.prepareCurrent()
            }

            override fun onContentClick() {
                PlayAudioActivity.launch(activity)
            }

            override fun onNext() {
                // true is passed to both next and previous.
                controller.playNext(true)
            }

            override fun onPrevious() {
                controller.playPrevious(true)
            }
        })
        controller.addStateListener(playIndexListener)
        controller.addListener(playStateListener)
        // The listeners fire only on later changes, so this call draws the state at the moment of
        // binding.
        refreshPlayView()
    }
}
