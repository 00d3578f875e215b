/*
 * Plays at most one video in a RecyclerView: the child under the list's center point, if it is a
 * VideoSurfaceHost that reports ready. A single LogoVideoPlayer moves between rows by being reset,
 * given the row's SurfaceTexture and source, and started. Checks are debounced: a scroll stop,
 * reset, completion or error cancels any pending check and posts a new one 2.5 s later.
 * currentItem links player and row; clearing it lets the next check start a row, even the same
 * one, again.
 */
package com.alvevel.phonics.home.view

import androidx.recyclerview.widget.RecyclerView
import com.alvevel.phonics.course.view.LogoVideoView

class PlayController(
    private val recyclerView: RecyclerView,
    val mediaPlayer: LogoVideoPlayer
) {
    /**
     * Row that owns the player's surface; null lets the next center check start any ready centered
     * row.
     */
    var currentItem: VideoSurfaceHost? = null

    /**
     * One Runnable instance, so removeCallbacks can cancel the pending check.
     */
    private val updateTask = Runnable { playCenteredItem() }

    fun resetCurrentItem() {
        currentItem = null
        scheduleCenterCheck()
    }

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only when scrolling settles: a row that left the center is paused at once, while
                // starting the next one waits for the delay.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    releaseOffCenterItem()
                    scheduleCenterCheck()
                }
            }
        })
        mediaPlayer.setPreparedListener {

        }
        mediaPlayer.setInfoListener { _, what, _ ->
            // 3: first video frame rendered
            if (what == 3) {
                // The row is marked Playing only once a frame is shown, not when play() is called.
                this.currentItem?.setCallback(LogoVideoView.PlayState.Playing)
            }
            false
        }
        mediaPlayer.setFinishListener(object : LogoVideoView.PlayCallback {
            override fun onPlayCompleted() {
                // rewind to the start (seek mode 3: closest frame)
                this@PlayController.mediaPlayer.seekTo(0, 3)
                // Clearing currentItem afterwards lets the next check replay the still-centered
                // row from the start, since playCenteredItem skips a row equal to currentItem.
                currentItem?.apply {
                    setCallback(LogoVideoView.PlayState.Pause)
                }
                currentItem = null
                scheduleCenterCheck()
            }

            override fun onPlayError() {

            }
        })
        // The row shows paused and a new check is scheduled; because currentItem is cleared, that
        // check can retry the same row.
        mediaPlayer.setErrorListener { _, _, _ ->
            currentItem?.setCallback(LogoVideoView.PlayState.Pause)
            resetCurrentItem()
            return@setErrorListener true
        }
    }

    /**
     * A null center child also counts as off-center. The player is paused and currentItem cleared
     * only when the row has both a surface and a url; otherwise the row shows paused but stays
     * current.
     */
    fun releaseOffCenterItem() {
        val centerChild = recyclerView.findChildViewUnder(
            recyclerView.width / 2f,
            recyclerView.height / 2f
        )
        if (currentItem != centerChild) {
            currentItem?.apply {
                setCallback(LogoVideoView.PlayState.Pause)
                if (null != surfaceTexture && null != videoUrl) {
                    mediaPlayer.pause()
                    currentItem = null
                }
            }
        }
    }


    /**
     * Example: centered row not ready, so currentItem is cleared and nothing plays. Ready and
     * different from currentItem, so the old row shows paused and the player is reset onto the new
     * surface and source. Same as currentItem, so nothing happens and a repeated check never
     * restarts playback.
     */
    fun playCenteredItem() {
        val centerChild = recyclerView.findChildViewUnder(
            recyclerView.width / 2f,
            recyclerView.height / 2f
        )
        val centeredItem = centerChild as? VideoSurfaceHost
        if (centeredItem != null && !centeredItem.isReady()) {
            currentItem = null
        }
        if (centerChild != null && centeredItem != null && centeredItem.isReady() && currentItem != centeredItem) {
            currentItem?.setCallback(LogoVideoView.PlayState.Pause)
            currentItem = centeredItem
            centeredItem.apply {
                val texture = this.surfaceTexture
                // Without a texture or url the row still becomes currentItem, but the player is
                // left alone.
                if (texture != null && !videoUrl.isNullOrEmpty()) {
                    mediaPlayer.pause()
                    mediaPlayer.reset()
                    mediaPlayer.setSurfaceTexture(texture)
                    mediaPlayer.setSource(videoUrl!!)
                    mediaPlayer.play()
                }
            }

        }

    }

    fun scheduleCenterCheck() {
        // Removing first keeps at most one pending check.
        recyclerView.removeCallbacks(updateTask)
        recyclerView.postDelayed(updateTask, 2500)
    }

}
