/*
 * Maps a list of home tab entries to pager pages. An entry with a non-empty router URL becomes a
 * web page fragment. Any other entry, or a missing one, becomes an ad list fragment built from its
 * id (0 when absent) and its position.
 */
package com.alvevel.phonics.home.v6.adapter

import android.text.TextUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import com.alvevel.phonics.home.v6.HomeClassFragment
import com.alvevel.phonics.home.v6.HomeWebViewFragment
import com.alvevel.phonics.home.v6.model.HomeV7Response

class HomeClassFragAdapter protected constructor(): FragmentPagerAdapter(null) {

    private var items: List<HomeV7Response.AdItem2>? = null

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        return when (val item = items?.get(position)) {
            null -> HomeClassFragment.newInstance(items?.getOrNull(position)?.id ?: 0, position)
            else -> if (TextUtils.isEmpty(item.router)) {
                HomeClassFragment.newInstance(items?.getOrNull(position)?.id ?: 0, position)
            } else {
                HomeWebViewFragment.newInstance(item.router)
            }
        }
    }

    /**
     * URL pages are identified by the URL's hash code and others by their id, so a changed URL
     * gives the page a new id.
     */
    override fun getItemId(position: Int): Long {
        val router = items?.get(position)?.router
        return if (!TextUtils.isEmpty(router)) {
            (router?.hashCode() ?: 0).toLong()
        } else {
            items?.get(position)?.id ?: 0
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return items?.getOrNull(position)?.title
    }

    /**
     * Tells the pager that no page keeps its position, so after notifyDataSetChanged each page is
     * placed again.
     */
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }
}
