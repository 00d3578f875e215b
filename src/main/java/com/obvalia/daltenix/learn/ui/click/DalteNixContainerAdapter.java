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
  
  public DalteNixContainerAdapter(FragmentManager fragmentManager, List<Fragment> fragments)
  {
    super(fragmentManager);
    this.fragments = fragments;
  }
  
  public int getCount()
  {
    int count;
    if (this.fragments != null) {
      count = this.fragments.size();
    } else {
      count = 0;
    }
    return count;
  }
  
  public Fragment getItem(int position)
  {
    return this.fragments.get(position);
  }
  
  // Reports POSITION_NONE once per refresh, on the count-th position query after notifyDataSetChanged().
  public int getItemPosition(Object object)
  {
    // With three fragments, the third call after a refresh returns POSITION_NONE. Every other
    // call gives the default answer.
    int remaining = this.refreshCountdown - 1;
    this.refreshCountdown = remaining;
    if (remaining == 0) {
      return POSITION_NONE;
    }
    return super.getItemPosition(object);
  }
  
  public void notifyDataSetChanged()
  {
    // This is set before super, since the pager queries item positions while handling the change.
    this.refreshCountdown = getCount();
    super.notifyDataSetChanged();
  }
}
