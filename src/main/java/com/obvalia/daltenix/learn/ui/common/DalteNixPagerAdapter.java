/*
 * Builds the ViewPager's fragments from a page list, adding one trailing end page. getCount and
 * isLastPosition decide where that end page sits. getItem creates either the end page or a page
 * fragment, and for a page it first preloads the page's record. getItemPosition makes the pager
 * rebuild some fragments when the data set changes.
 */
package com.obvalia.daltenix.learn.ui.common;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import common.android.util.MediaPlayerHolder;
import app.media.ScreenUtils2;

import cn.cydevex.web.WebUtils;

import com.obvalia.daltenix.learn.ui.common.model.PageItem;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPageList;
import com.obvalia.daltenix.learn.ui.end.DalteNixEndPageFragment;
import com.obvalia.utils.AppContextHolder;

class DalteNixPagerAdapter extends FragmentStatePagerAdapter {

    private final DalteNixPageList pageSource;
    private final int pageType;
    private final boolean showTranslation;
    private final boolean useEnglish;

    public DalteNixPagerAdapter(FragmentManager fm, DalteNixPageList pageSource, boolean showTranslation, int pageType, boolean useEnglish) {
        super(fm);
        this.pageSource = pageSource;
        this.pageType = pageType;
        this.showTranslation = showTranslation;
        this.useEnglish = useEnglish;
    }

    /**
     * instantiateItem returns the fragment the adapter already holds for pos, or creates one
     * through getItem, so the same fragment is not created twice.
     */
    public Fragment getFragment(ViewPager viewPager, int pos) {
        return (Fragment) instantiateItem(viewPager, pos);
    }

    /**
     * Negative positions are never last. With 4 pages getCount is 5, so only position 4 counts as
     * the end page.
     */
    public boolean isLastPosition(int pos) {
        if (pos >= 0) {
            return pos == getCount() - 1;
        }
        return false;
    }

    @Override
    public int getCount() {
        // The extra slot after the pages is the end page. An empty list with the read page enabled
        // gives no positions at all.
        int count = pageSource.getPageCn();
        if (count == 0 && pageSource.isReadPageEnabled()) {
            return 0;
        } else {
            return count + 1;
        }
    }

    @Override
    public Fragment getItem(int position) {
        if (isLastPosition(position)) {
            if (!pageSource.isReadPageEnabled()) {
                return FreeVipBookEndPageFragment.newInstance(pageSource.getShareContent(), position);
            } else {
                return DalteNixEndPageFragment.newInstance(position);
            }
        }
        // Preloading in getItem starts loading the record while the pager creates this fragment,
        // which may be before the page is shown. useEnglish picks the official record over the
        // regular one.
        PageItem pageItem = pageSource.itemAt(position);
        if (pageItem != null) {
            String url = useEnglish ? pageItem.getOfficialRecord() : pageItem.getRecord();
            MediaPlayerHolder.getInstance().preload(WebUtils.resolveUrl(url));
        }
        return DalteNixPageFragment.newInstance(pageSource.itemAt(position), pageType, showTranslation, position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate this fragment on notifyDataSetChanged.
        // On a large screen every fragment is rebuilt; elsewhere the default result is kept.
        if (object instanceof FreeVipBookEndPageFragment || ScreenUtils2.isLargeScreen(AppContextHolder.getContext())) {
            return POSITION_NONE;//刷新
        } else {
            return super.getItemPosition(object);
        }
    }

}
