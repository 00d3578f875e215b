/*
 * Shows a screen whose mini player bar mirrors and drives the playlist player from
 * PlaylistPlayer.getInstance(), with a nav-bar button that opens a share sheet. initViews wires
 * the bar's buttons to the player, registers two player listeners and an application-wide
 * lifecycle hook, and onDestroy removes all three. While this activity lives, the hook adds a
 * tinted share button to each PlayAudioActivity as it is created, and that button shares whatever
 * item the player currently holds. Leaving the activity for good resets the player.
 */
package com.alvevel.phonics.productaudioplay.ui

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.analytics.ReportManager
import com.alvevel.phonics.R
import com.alvevel.phonics.activity.NavPhBaseActivity
import com.alvevel.phonics.app.AppController
import com.alvevel.phonics.base.ActivityLifecycleAdapter
import com.alvevel.phonics.base.AppGlobals
import com.alvevel.phonics.base.view.setRightIcon
import com.alvevel.phonics.device.ui.tintDrawable
import com.alvevel.phonics.share.ShareController
import com.alvevel.phonics.share.ShareHelper
import com.obvalia.daltenix.playlist.controller.PlaybackController
import com.obvalia.daltenix.playlist.controller.PlaylistPlayer
import com.obvalia.daltenix.playlist.ui.HistoryAudioPlayView
import com.obvalia.daltenix.playlist.ui.PlayAudioActivity
import kotlinx.android.synthetic.main.activity_songs.*

class SongsActivityPh : NavPhBaseActivity() {

    private val audioPlayListManager = PlaylistPlayer.getInstance()
    // Any playlist state change rebuilds the mini player bar through updatePlayAudioView.
    private val playlistListener = PlaybackController.StateListener {
        onPlaylistUpdated(it)
    }
    private val playerStateListener = PlaylistPlayer.PlayStateListener {
        onPlayStateChanged(it)
    }
    // Held in a field so that the very object registered in initViews is the one unregistered in
    // onDestroy; a fresh hook passed to unregister would leave the first one attached.
    private val lifecycleCallbacks = createShareButtonHook()

    override fun getContentLayoutId(): Int {
        return R.layout.activity_songs
    }

    override fun initViews() {
        navNavBar.setLeftText("音乐馆")
        navNavBar.setRightIcon(getDrawable(R.drawable.icon_share_ph))
        navNavBar.setRightViewOnClickListener { onShareClicked(it) }

        // The bar only forwards taps; next and previous go straight to the player.
        vgPlayAudio.setListener(object : HistoryAudioPlayView.PlayControlListener {
            override fun onNext() {
                audioPlayListManager.playNext(true)
            }

            override fun onPrevious() {
                audioPlayListManager.playPrevious(true)
            }

            override fun onContentClick() {
                PlayAudioActivity.launch(this@SongsActivityPh)
            }

            // The player call is the same in both branches; only the analytics label changes,
            // chosen from isActive as read before prepareCurrent runs.
            override fun onPlayClick() {
                if (audioPlayListManager.isActive) {
                    ReportManager.reportWithTag(this@SongsActivityPh, "Ears_Playlist", "暂停播放按钮点击")
                } else {
                    ReportManager.reportWithTag(this@SongsActivityPh, "Ears_Playlist", "开始播放按钮点击")
                }
                audioPlayListManager.prepareCurrent()
            }
        })
        audioPlayListManager.addStateListener(playlistListener)
        audioPlayListManager.addListener(playerStateListener)
        // Sets the bar's first state, since the listeners above only fire on later changes.
        updatePlayAudioView()
        // Registered on the application, so it receives callbacks for every activity created from
        // now until onDestroy, including PlayAudioActivity started by onContentClick.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    override fun onDestroy() {
        super.onDestroy()
        audioPlayListManager.removeListener(playerStateListener)
        audioPlayListManager.removeStateListener(playlistListener)
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    override fun onPause() {
        super.onPause()
        // isFinishing is false when another activity merely covers this one, so opening
        // PlayAudioActivity keeps the playlist; only finishing this screen resets it.
        if (isFinishing) {
            audioPlayListManager.reset()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun onPlayStateChanged(isPlay: Boolean) {

    }

    private fun onPlaylistUpdated(index: Int) {
        updatePlayAudioView()
    }

    // With no playlist the bar is GONE, so it takes no layout space at all.
    private fun updatePlayAudioView() {
        if (audioPlayListManager.hasPlaylist()) {
            vgPlayAudio.bind(audioPlayListManager.albumTitle,
                    audioPlayListManager.currentItem,
                    audioPlayListManager.isActive, audioPlayListManager.isPreparing)
            vgPlayAudio.visibility = View.VISIBLE
        } else {
            vgPlayAudio.visibility = View.GONE
        }
    }

    private fun onShareClicked(view: View) {
        shareCourse()
    }

    // Builds the share from a fixed description, extra line and link plus a bitmap icon; the cast
    // requires that resource to be a bitmap drawable, or a ClassCastException is thrown.
    private fun shareCourse() {
        val shareController = ShareController(this)
        val title = getString(R.string.share)
        AppController.instance().getApplication()
        val description = "我正在星星学堂听音乐练英语，快来一起吧。"
        val url = "https://www.shop.example/web/dist/m/pay/buy-course.html?commodityid=288975303852044&courseid=279619381258242&channel=42003"
        val icon = (resources.getDrawable(R.drawable.icon_phonics_sharepic_music) as BitmapDrawable)
                .bitmap
        val extra: String? = "星星自然拼读音乐馆\n"
        shareController.shareContent(description, extra, url, icon, null)
        // Content is set before the sheet is shown so the sheet has something to share.
        shareController.showShareSheetDefault(title, false)
    }


    // Puts a tinted share button on PlayAudioActivity once it has been created.
    private class ShareButtonHook : ActivityLifecycleAdapter() {

        private fun setupShareButton(activity: Activity) {
            val playAudioActivity = activity as PlayAudioActivity
            // If the created activity's layout has no imvShare, nothing is changed; the tint
            // applies only when the view is an ImageView, while the click handler is set for any
            // view type.
            val imvShare = activity.findViewById<View>(R.id.imvShare) ?: return
            (imvShare as? ImageView)?.setImageDrawable(tintDrawable(R.drawable.icon_share_ph, R.color.common_black))
            imvShare.setOnClickListener {
                onShareButtonClick(activity, it)
            }
        }

        private fun onShareButtonClick(activity: Activity, view: View) {
            // With no current item a tap does nothing.
            val currentItem = PlaylistPlayer.getInstance().currentItem ?: return
            ShareHelper.shareMusicCourse(activity, ShareController(activity), currentItem, null)
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            super.onActivityCreated(activity, savedInstanceState)
            if (activity is PlayAudioActivity) {
                // onActivityCreated is dispatched from inside the activity's onCreate, typically
                // before its content view is set, so the lookup is posted to run after onCreate
                // returns.
                AppGlobals.getMainHandler().post {
                    setupShareButton(activity)
                }
            }
        }
    }

    companion object {
        /**
         * Each call returns a new hook, typed only as its ActivityLifecycleAdapter base.
         */
        fun createShareButtonHook(): ActivityLifecycleAdapter {
            return ShareButtonHook()
        }
    }
}
