/*
 * Shows an album-list pager together with a mini audio player bar, and keeps that bar in step with
 * the shared PlaylistPlayer. Setup runs in the base activity's hooks: isSwipeBackEnabled fetches
 * the player and the page title, initViews builds the single-page adapter, and registerListeners
 * wires page changes, the bar's controls and the player callbacks. Page selection and both player
 * callbacks end in updateAudioPlayView, which sets the bar's visibility and rebinds it from the
 * player's current state.
 */
package com.alvevel.phonics.productaudioplay.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.analytics.ReportManager
import cn.cydevex.ui.widget.ViewPagerFixed
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.productaudioplay.video.VideoAlbumListFragmentV2
import com.alvevel.reading.profile.achievement.AchievementManager
import com.obvalia.daltenix.playlist.controller.PlaybackController
import com.obvalia.daltenix.playlist.controller.PlaylistPlayer
import com.obvalia.daltenix.playlist.ui.AlbumListFragment
import com.obvalia.daltenix.playlist.ui.HistoryAudioPlayView
import com.obvalia.daltenix.playlist.ui.PlayAudioActivity

class AlbumListActivityPh : PhBaseActivity(), HistoryAudioPlayView.PlayControlListener,
    PlaybackController.StateListener, PlaylistPlayer.PlayStateListener, AchievementManager.AwardIndexCallback {
    private lateinit var viewPager: ViewPagerFixed
    /**
     * One slot per page, filled in initViews and read with !! by the adapter, so it must be set
     * before the pager requests a page.
     */
    private val fragments = arrayOfNulls<Fragment>(1)
    /**
     * Assigned only in isSwipeBackEnabled; initViews and registerListeners assume that has already
     * run.
     */
    private lateinit var audioPlayListManager: PlaylistPlayer
    /**
     * The size of this array, not its content, is the page count the adapter reports.
     */
    private val titles = arrayOfNulls<String>(1)
    private lateinit var pagerAdapter: FragmentPagerAdapter
    private lateinit var audioPlayView: HistoryAudioPlayView

    companion object Launcher {

        /**
         * Starts the activity with no extras; its content comes from the player and the page
         * fragment.
         */
        fun launch(context: Context) {
            val intent = Intent(context, AlbumListActivityPh::class.java)
            context.startActivity(intent)
        }

    }

    override fun onPrepareData() {
        viewPager = findViewById(R.id.id_stickynavlayout_viewpager)
        audioPlayView = findViewById(R.id.vgPlayAudio)
    }

    /**
     * Besides answering true, this does setup. It logs the page entry, takes the player instance
     * and fills the first title, and later hooks read all of these.
     */
    override fun isSwipeBackEnabled(): Boolean {
        ReportManager.reportWithTag(this,  "Ears_Playlist", "听英文歌页面进入")
        audioPlayListManager = PlaylistPlayer.getInstance()
        titles[0] = getString(R.string.q_english)
        return true
    }

    override fun initViews() {
        fragments[0] = VideoAlbumListFragmentV2.newInstance()
        // With titles of size 1, getCount returns 1, so the pager holds only the video album
        // fragment at index 0.
        pagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]!!
            }

            override fun getCount(): Int {
                return titles.size
            }
        }
        viewPager.adapter = pagerAdapter
        viewPager.setCurrentItem(0, true)
        viewPager.offscreenPageLimit = 1
        // Sets the bar's initial state before any player callback arrives.
        updateAudioPlayView()
    }

    // The mini player bar is shown only when a playlist exists and the first page is not selected.
    private fun updateAudioPlayView() {
        if (audioPlayListManager.hasPlaylist()) {
            if (viewPager.currentItem != 0) {
                audioPlayView.visibility = View.VISIBLE
            } else {
                audioPlayView.visibility = View.GONE
            }
            audioPlayView.bind(
                audioPlayListManager.albumTitle,
                audioPlayListManager.currentItem,
                audioPlayListManager.isActive,
                audioPlayListManager.isPreparing
            )
        } else {
            audioPlayView.visibility = View.GONE
        }
    }

    override fun onPlayClick() {
        // isActive is read before prepareCurrent, so the report names the action taken from the
        // current state: an active player logs a pause click, otherwise a start click is logged.
        if (audioPlayListManager.isActive) ReportManager.reportWithTag(this,  "Ears_Playlist", "暂停播放按钮点击") else ReportManager.reportWithTag(this,  "Ears_Playlist", "开始播放按钮点击")
        audioPlayListManager.prepareCurrent()
    }

    override fun onContentClick() {
        PlayAudioActivity.launch(this)
    }

    override fun onNext() {
        audioPlayListManager.playNext(true)
    }

    override fun onPrevious() {
        audioPlayListManager.playPrevious(true)
    }

    override fun registerListeners() {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Each selection logs a page report and then rechecks the bar, because its visibility
            // depends on the selected index.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        ReportManager.reportWithTag(
                            this@AlbumListActivityPh,
                            "animation_page",
                            "进入动画TV页面"
                        )
                    }
                    1 -> {
                        ReportManager.reportWithTag(this@AlbumListActivityPh,  "Ears_Playlist", "听英文歌页面进入")
                        ReportManager.reportWithTag(this@AlbumListActivityPh,  "Ears_Playlist", "听绘本页面进入")
                    }
                }
                updateAudioPlayView()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // The activity itself receives the bar clicks and both kinds of player callback.
        audioPlayView.setListener(this)
        audioPlayListManager.addListener(this)
        audioPlayListManager.addStateListener(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only AlbumListFragment instances get their list resized; null slots and other types
        // match neither check.
        for (fragment in fragments) {
            if (fragment is AlbumListFragment) {
                fragment.updateListSize()
            } else if (fragment is VideoAlbumListFragmentV2) {

            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Removes the two listeners added in registerListeners, so the player stops calling back
        // into this activity.
        audioPlayListManager.removeListener(this)
        audioPlayListManager.removeStateListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_album_list_ph
    }

    /**
     * Both player callbacks ignore their argument and re-read everything from the player.
     */
    override fun onStateChanged(state: Int) {
        updateAudioPlayView()
    }

    override fun onPlayChanged(isActive: Boolean) {
        updateAudioPlayView()
    }

    override fun onAwardCount(count: Int) {
        AchievementManager.getInstance().showAwardDialog(this, false)
    }
}
