/*
 * Feeds the book pager one fragment per page plus a trailing end page, and preloads each page's
 * record URL as its fragment is created. Because FragmentPagerAdapter may reuse fragments,
 * instantiateItem stores the tag of whatever fragment ends up at each position so getFragmentAt
 * can find it again through the FragmentManager.
 */
package com.alvevel.reading.product.ui.pages;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obvalia.daltenix.learn.ui.common.model.PageItem;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPageList;

import base.app.media.MediaPreloader;

import java.util.HashMap;

public class PhDalteNixPageAdapter extends FragmentPagerAdapter {
    FragmentManager fragmentManager;
    DalteNixPageList pageSource;
    boolean bookHasText;
    private boolean useAltText;
    /**
     * Position to fragment tag, filled only in instantiateItem; a position never instantiated has
     * no entry.
     */
    private HashMap<Integer, String> fragmentTags = new HashMap<>();
    private boolean preloadEnabled = true;

    public PhDalteNixPageAdapter(FragmentManager fm, DalteNixPageList pages,
                                    boolean hasText, int results, boolean preferAlt) {
        super(fm);
        fragmentManager = fm;
        pageSource = pages;
        bookHasText = hasText;
        useAltText = preferAlt;
    }

    public Fragment getFragmentAt(int index) {
        String tag = fragmentTags.get(index);
        return fragmentManager.findFragmentByTag(tag);
    }

    public boolean isEndPage(int position) {
        // With 5 content pages getCount is 6, so only position 5 is the end page; with 0 pages the
        // count is 0 and no position qualifies.
        return position >= 0 && position == getCount() - 1;
    }

    @Override
    public int getCount() {
        int count = pageSource.getPageCn();

        // One extra page for the end page after the last page.
        if (count != 0) {
            ++count;
        }
        return count;
    }

    @Override
    public Fragment getItem(int index) {
        if (isEndPage(index)) {
            return new PhDalteNixEndPageFragment();
        }
        PageItem page = pageSource.itemAt(index);
        if (preloadEnabled && page != null) {
            // preferAlt chooses the official record URL over the normal one.
            String url = useAltText
                    ? page.getOfficialRecord() : page.getRecord();
            MediaPreloader.instance().preload(url);
        }
        return PhDalteNixPageFragment.newInstance(pageSource.itemAt(index), bookHasText);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragmentTags.put(position, fragment.getTag());
        return fragment;
    }
}
