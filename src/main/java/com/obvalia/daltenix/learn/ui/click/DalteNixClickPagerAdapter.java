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
  
  DalteNixClickPagerAdapter(FragmentManager paramFragmentManager, DalteNixPageList paramDalteNixPageList, boolean paramBoolean1, int paramInt, boolean paramBoolean2)
  {
    super(paramFragmentManager);
    this.bookData = paramDalteNixPageList;
    this.level = paramInt;
    this.bookHasText = paramBoolean1;
    this.useAltText = paramBoolean2;
  }
  
  /**
   * instantiateItem returns the fragment already held for this position, or makes a new one
   * through getItem.
   */
  public Fragment getFragmentAt(ViewPager paramViewPager, int paramInt)
  {
    return (Fragment)instantiateItem(paramViewPager, paramInt);
  }
  
  public int findPositionById(long paramLong)
  {
    // Scans only the server pages, and returns -1 when no page has the id.
    for (int i = 0; i < this.bookData.getServerPageCn(); i++) {
      if (this.bookData.itemAt(i).getPageId() == paramLong) {
        return i;
      }
    }
    return -1;
  }
  
  public PageItem getBookPage(int paramInt)
  {
    // Returns null outside the server page range instead of throwing.
    if ((paramInt >= 0) && (paramInt < this.bookData.getServerPageCn())) {
      return this.bookData.itemAt(paramInt);
    }
    return null;
  }
  
  public int getCount()
  {
    return this.bookData.getServerPageCn();
  }
  
  public Fragment getItem(int paramInt)
  {
    Object localObject = this.bookData.itemAt(paramInt);
    if (localObject != null)
    {
      // useAltText picks the audio to preload: the official record when set, the page's own record
      // otherwise.
      if (this.useAltText) {
        localObject = ((PageItem)localObject).getOfficialRecord();
      } else {
        localObject = ((PageItem)localObject).getRecord();
      }
      MediaPreloader.getInstance().preload(WebUtils.normalizeUrl((String)localObject));
    }
    Logger.log("cccc:position=" + paramInt);
    return DalteNixClickPageFragment.newInstance(this.bookData.itemAt(paramInt), this.level, this.bookHasText);
  }
  
  public int getItemPosition(Object paramObject)
  {
    // -2 is POSITION_NONE. The free VIP end page is rebuilt on every notifyDataSetChanged, and on
    // tablets every page is.
    if ((paramObject instanceof FreeVipBookEndPageFragment)) {
      return -2;
    }
    if (ScreenUtils2.isTablet(AppContextHolder.getAppContext())) {
      return -2;
    }
    return super.getItemPosition(paramObject);
  }
  
  public boolean isLastPosition(int paramInt)
  {
    // Also false for an empty book, where the last position would be -1.
    return (paramInt >= 0) && (paramInt == getCount() - 1);
  }
}
