/*
 * Hosts a one-page ViewPager holding a video album list, plus a mini player bar bound to the
 * playlist player from PlaylistPlayer.getInstance(). onViewReady runs the setup in a fixed order:
 * take the player, find the views, build the pager, then attach the page and player listeners,
 * because each step reads lateinit fields set by the one before. The fragment itself is the bar's
 * control listener and the player's listener, so every playback, state or page change funnels into
 * updateAudioPlayView. Player listeners are removed in onDestroy.
 */
package com.alvevel.phonics.productaudioplay.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.analytics.ReportManager
import cn.cydevex.ui.widget.ViewPagerFixed
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.BaseFragment
import com.alvevel.phonics.productaudioplay.video.VideoAlbumListFragmentV2
import com.alvevel.reading.profile.achievement.AchievementManager
import com.obvalia.daltenix.playlist.controller.PlaybackController
import com.obvalia.daltenix.playlist.controller.PlaylistPlayer
import com.obvalia.daltenix.playlist.ui.AlbumListFragment
import com.obvalia.daltenix.playlist.ui.HistoryAudioPlayView
import com.obvalia.daltenix.playlist.ui.PlayAudioActivity

class StoryFragment : BaseFragment(), HistoryAudioPlayView.PlayControlListener,
        PlaybackController.StateListener, PlaylistPlayer.PlayStateListener,
        AchievementManager.AwardIndexCallback {

    override fun getLayoutId(): Int {
        return R.layout.fragment_story_ph
    }

    private lateinit var mViewPager: ViewPagerFixed
    private lateinit var mAdapter: FragmentPagerAdapter
    private lateinit var vgPlayAudio: HistoryAudioPlayView
    private lateinit var mAudioPlayListManager: PlaylistPlayer

    /**
     * Both arrays have one slot, and titles.size is the adapter's page count, so adding a page
     * means enlarging both arrays and filling each slot before the adapter asks for it.
     */
    private val titles: Array<String?> = arrayOfNulls(1)
    private val fragments: Array<Fragment?> = arrayOfNulls(1)


    /**
     * The bar shows only when a playlist exists and the pager is past page 0; with the single page
     * set up here currentItem is 0, so the bar stays INVISIBLE yet still keeps its layout space.
     */
    private fun updateAudioPlayView() {
        if (mAudioPlayListManager.hasPlaylist()) {
            if (mViewPager.currentItem != 0) {
                vgPlayAudio.visibility = View.VISIBLE
            } else {
                vgPlayAudio.visibility = View.INVISIBLE
            }
            // Bound even while hidden so it is already current when it becomes visible.
            vgPlayAudio.bind(mAudioPlayListManager.albumTitle,
                    mAudioPlayListManager.currentItem,
                    mAudioPlayListManager.isActive, mAudioPlayListManager.isPreparing)
        } else {
            vgPlayAudio.visibility = View.INVISIBLE
        }
    }


    fun setupViewPager() {
        fragments[0] = VideoAlbumListFragmentV2.newInstance()
        mAdapter = object : FragmentPagerAdapter(childFragmentManager) {

            override fun getCount(): Int {
                return titles.size
            }

            override fun getItem(position: Int): Fragment {
                // An unfilled slot throws a NullPointerException here.
                return fragments[position]!!
            }

        }
        mViewPager.adapter = mAdapter
        mViewPager.setCurrentItem(0, true)
        mViewPager.offscreenPageLimit = 1
        // Sets the bar's initial state before any page or player event arrives.
        updateAudioPlayView()
    }

    override fun onNext() {
        mAudioPlayListManager.playNext(true)
    }

    override fun onPrevious() {
        mAudioPlayListManager.playPrevious(true)
    }

    override fun onAwardCount(count: Int) {
        AchievementManager.getInstance().showAwardDialog(getHostActivity(), false)
    }

    override fun onContentClick() {
        PlayAudioActivity.launch(getHostActivity())
    }

    fun setupPageListener() {
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        ReportManager.reportWithTag(getHostActivity(), "animation_page", "进入动画TV页面")
                    }
                    1 -> {
                        ReportManager.reportWithTag(getHostActivity(), "Ears_Playlist", "听英文歌页面进入")
                        ReportManager.reportWithTag(getHostActivity(), "Ears_Playlist", "听绘本页面进入")
                    }
                    else -> {

                    }
                }
                // Visibility depends on the selected page, so every page change re-evaluates the
                // bar.
                updateAudioPlayView()
            }

        })
        vgPlayAudio.setListener(this)
        // Registered here and removed in onDestroy; removal assumes onViewReady ran, because
        // mAudioPlayListManager is lateinit.
        mAudioPlayListManager.addListener(this)
        mAudioPlayListManager.addStateListener(this)
    }

    override fun onPlayChanged(play: Boolean) {
        updateAudioPlayView()
    }

    /**
     * Only the analytics label depends on isActive; prepareCurrent is called either way.
     */
    override fun onPlayClick() {
        if (mAudioPlayListManager.isActive) {
            ReportManager.reportWithTag(getHostActivity(), "Ears_Playlist", "暂停播放按钮点击")
        } else {
            ReportManager.reportWithTag(getHostActivity(), "Ears_Playlist", "开始播放按钮点击")
        }
        mAudioPlayListManager.prepareCurrent()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only AlbumListFragment children are told to resize; the video list branch does nothing.
        for (fragment in fragments) {
            if (fragment is AlbumListFragment) {
                fragment.updateListSize()
            } else if (fragment is VideoAlbumListFragmentV2) {

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mAudioPlayListManager.removeListener(this)
        mAudioPlayListManager.removeStateListener(this)
    }

    override fun onStateChanged(state: Int) {
        updateAudioPlayView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Order matters: initPlayListManager sets the player and title used by setupViewPager, and
     * bindViews must set mViewPager and vgPlayAudio before either setup touches them.
     */
    override fun onViewReady(view: View) {
        initPlayListManager()
        bindViews(view)
        setupViewPager()
        setupPageListener()
    }

    fun bindViews(view: View) {
        mViewPager = view.findViewById(R.id.tickynavlayout_viewpager)
        vgPlayAudio = view.findViewById(R.id.vgPlayAudio)
    }

    /**
     * Always returns true; it must run before anything reads mAudioPlayListManager or titles[0].
     */
    fun initPlayListManager(): Boolean {
        ReportManager.reportWithTag(getHostActivity(), "Ears_Playlist", "听英文歌页面进入")
        mAudioPlayListManager = PlaylistPlayer.getInstance()
        titles[0] = getString(R.string.english_song)
        return true
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
