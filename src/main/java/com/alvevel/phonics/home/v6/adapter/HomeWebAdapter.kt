/*
 * Pager adapter that builds one web-view fragment per item, using the item's router as the URL and
 * its title as the page title; while no items are set, the count is 0.
 */
package com.alvevel.phonics.home.v6.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.alvevel.phonics.home.v6.HomeWebViewFragment
import com.alvevel.phonics.home.v6.model.HomeV7Response

class HomeWebAdapter protected constructor() : FragmentPagerAdapter(null) {
    private var items: List<HomeV7Response.AdItem2>? = null

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        val url = items?.getOrNull(position)?.router
        return HomeWebViewFragment.newInstance(url)
    }

    override fun getItemId(position: Int): Long {
        // Unlike getItem, this uses get, so an out-of-range position throws instead of falling
        // back; a null item gives id 0.
        return items?.get(position)?.id ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return items?.getOrNull(position)?.title
    }

    // 确保每个页面在重新加载时都能刷新
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
