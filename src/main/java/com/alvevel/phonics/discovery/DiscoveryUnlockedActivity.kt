/*
 * Shows unlocked resources as three tabbed pages, each an AlbumFragment created with its page
 * index. initViews links the tab header to the pager and installs the adapter. The activity
 * registers itself as the page listener, so a Page_exposure event carrying the page index as
 * viewType is reported both when a page is selected and when the screen resumes.
 */
package com.alvevel.phonics.discovery

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alvevel.phonics.base.BaseUIActivity
import com.alvevel.phonics.discovery.fragment.AlbumFragment
import app.media.AdViewBinder
import app.analytics.ReportManager
import kotlinx.android.synthetic.main.activity_discovery_unlocked.*

/**
 * 解锁的资源列表
 */
open class DiscoveryUnlockedActivity : BaseUIActivity(), ViewPager.OnPageChangeListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_discovery_unlocked
    }

    override fun initViews() {
        AdViewBinder.bind(this)

        vTabHeader.setupWithViewPager(vPager)
        // With only three pages and a limit of 3, every page stays created once the pager
        // populates.
        vPager.offscreenPageLimit = 3
        vPager.adapter = AlbumPagerAdapter(supportFragmentManager)
        vPager.addOnPageChangeListener(this)
    }

    override fun getPageName(): String? {
        return "PHMyUnlockList_Page"
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        // The position is 0, 1 or 2, matching the tab titles below.
        ReportManager.reportWithParams(this, getPageName(), "Page_exposure",
            mapOf("viewType" to position))
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onResume() {
        super.onResume()
        // Reporting here covers returns to the screen, where no page-selection callback fires.
        ReportManager.reportWithParams(this, getPageName(), "Page_exposure",
            mapOf("viewType" to vPager.currentItem))
    }

    private inner class AlbumPagerAdapter(fg: FragmentManager) : FragmentPagerAdapter(fg) {
        override fun getItem(position: Int): Fragment {
            return AlbumFragment.newInstance(position)
        }

        override fun getCount(): Int {
            return 3
        }

        /**
         * POSITION_NONE makes the pager treat each fragment as changed whenever
         * notifyDataSetChanged is called, so it rebuilds the pages.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        /**
         * These titles must stay aligned with getCount. Any position past 2 gets no title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return when (position) {
                0 -> "动画馆"
                1 -> "音乐馆"
                2 -> "绘本馆"
                else -> null
            }
        }
    }
}
