/*
 * Supplies one DalteNixClickPageFragment per page of a DalteNixPageList to a ViewPager, passing
 * down the level and text flag. The page count comes from getServerPageCn. Each new page fragment
 * also starts preloading its page's recording, chosen by useAltText. getItemPosition forces
 * rebuilds of the free VIP end page and, on tablets, of every page, and the lookup helpers map
 * between positions and page ids.
 */
package com.obvalia.daltenix.learn.ui.click;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.cydevex.web.WebUtils;

import com.obvalia.daltenix.learn.ui.common.FreeVipBookEndPageFragment;
import com.obvalia.daltenix.learn.ui.common.model.PageItem;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPageList;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.Logger;

import base.app.media.MediaPreloader;
import app.media.ScreenUtils2;

class DalteNixClickPagerAdapter
  extends FragmentStatePagerAdapter
{
  private final boolean bookHasText;
  private final DalteNixPageList bookData;
  private final int level;
  private final boolean useAltText;
  
  DalteNixClickPagerAdapter(FragmentManager fragmentManager, DalteNixPageList bookData, boolean bookHasText, int level, boolean useAltText)
  {
    super(fragmentManager);
    this.bookData = bookData;
    this.level = level;
    this.bookHasText = bookHasText;
    this.useAltText = useAltText;
  }
  
  public Fragment getFragmentAt(ViewPager viewPager, int position)
  {
    // instantiateItem returns the fragment already held for the position or creates one through
    // getItem, so callers reach the live page.
    return (Fragment)instantiateItem(viewPager, position);
  }
  
  public int findPositionById(long pageId)
  {
    // A linear scan over the server pages; -1 means the id is not among them.
    for (int i = 0; i < this.bookData.getServerPageCn(); i++) {
      if (this.bookData.itemAt(i).getPageId() == pageId) {
        return i;
      }
    }
    return -1;
  }
  
  public PageItem getBookPage(int position)
  {
    // Out-of-range positions give null instead of an exception.
    if ((position >= 0) && (position < this.bookData.getServerPageCn())) {
      return this.bookData.itemAt(position);
    }
    return null;
  }
  
  public int getCount()
  {
    return this.bookData.getServerPageCn();
  }
  
  public Fragment getItem(int position)
  {
    // The recording URL is normalized and preloaded before the fragment is built, so media loading
    // starts ahead of the page showing.
    Object pageOrRecord = this.bookData.itemAt(position);
    if (pageOrRecord != null)
    {
      if (this.useAltText) {
        pageOrRecord = ((PageItem)pageOrRecord).getOfficialRecord();
      } else {
        pageOrRecord = ((PageItem)pageOrRecord).getRecord();
      }
      MediaPreloader.getInstance().preload(WebUtils.normalizeUrl((String)pageOrRecord));
    }
    Logger.log("cccc:position=" + position);
    return DalteNixClickPageFragment.newInstance(this.bookData.itemAt(position), this.level, this.bookHasText);
  }
  
  public int getItemPosition(Object object)
  {
    // The free VIP end page is rebuilt on every notifyDataSetChanged, and on tablets every page is.
    if ((object instanceof FreeVipBookEndPageFragment)) {
      return POSITION_NONE;
    }
    if (ScreenUtils2.isTablet(AppContextHolder.getAppContext())) {
      return POSITION_NONE;
    }
    return super.getItemPosition(object);
  }
  
  public boolean isLastPosition(int position)
  {
    // Every position gives false when the count is 0, since the last position would then be -1.
    return (position >= 0) && (position == getCount() - 1);
  }
}
