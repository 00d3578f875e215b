package com.obvalia.daltenix.learn.ui.click;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class DalteNixContainerAdapter
  extends FragmentStatePagerAdapter
{
  private List<Fragment> fragments;
  /**
   * Counts getItemPosition calls down from the fragment count on each refresh, and keeps going
   * negative afterwards.
   */
  private int refreshCountdown;
  
  public DalteNixContainerAdapter(FragmentManager paramFragmentManager, List<Fragment> paramList)
  {
    super(paramFragmentManager);
    this.fragments = paramList;
  }
  
  public int getCount()
  {
    List localList = this.fragments;
    int i;
    if (localList != null) {
      i = localList.size();
    } else {
      i = 0;
    }
    return i;
  }
  
  public Fragment getItem(int paramInt)
  {
    return (Fragment)this.fragments.get(paramInt);
  }
  
  // Reports POSITION_NONE once per refresh, on the count-th position query after notifyDataSetChanged().
  public int getItemPosition(Object paramObject)
  {
    // With three fragments, the third call after a refresh returns -2 (POSITION_NONE). Every other
    // call gives the default answer.
    int i = this.refreshCountdown - 1;
    this.refreshCountdown = i;
    if (i == 0) {
      return -2;
    }
    return super.getItemPosition(paramObject);
  }
  
  public void notifyDataSetChanged()
  {
    // This is set before super, since the pager queries item positions while handling the change.
    this.refreshCountdown = getCount();
    super.notifyDataSetChanged();
  }
}
