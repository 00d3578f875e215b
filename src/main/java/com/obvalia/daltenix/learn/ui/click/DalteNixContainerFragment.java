/*
 * Hosts a ViewPager that starts with one listener fragment and gains a DalteNixEndPageFragment
 * once the book data changes or a refresh is requested. The fragments list is shared with
 * DalteNixContainerAdapter, so addEndPage edits it and then calls notifyDataSetChanged for the
 * pager to pick up the change. Scroll-state and selection changes go to the activity when it is a
 * BookPageHost. The navigation helpers do nothing until onViewCreated has built the adapter.
 */
package com.obvalia.daltenix.learn.ui.click;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alvevel.business.util.ViewPagerHelper;
import com.obvalia.daltenix.learn.ui.common.model.DalteNixPageList;
import com.obvalia.daltenix.learn.ui.common.model.PageExtras;
import com.obvalia.daltenix.learn.ui.end.DalteNixEndPageFragment;

import app.ids.LayoutRes2;
import app.ids.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class DalteNixContainerFragment
  extends Fragment
{
  private PageExtras containerParam;
  private DalteNixEndPageFragment endPageFragment;
  /**
   * The adapter reads this same list, so edits here change the pager's pages once
   * notifyDataSetChanged runs.
   */
  private List<Fragment> fragments = new ArrayList();
  private DalteNixContainerAdapter pagerAdapter;
  private ViewPager viewPager;
  
  private void addEndPage()
  {
    // The contains check keeps repeated refreshes from adding the end page twice; the notify still
    // runs every time.
    if (!this.fragments.contains(this.endPageFragment)) {
      this.fragments.add(this.endPageFragment);
    }
    this.pagerAdapter.notifyDataSetChanged();
  }
  
  public static final DalteNixContainerFragment newInstance(PageExtras pageExtras)
  {
    DalteNixContainerFragment fragment = new DalteNixContainerFragment();
    Bundle arguments = new Bundle();
    arguments.putSerializable("param", pageExtras);
    fragment.setArguments(arguments);
    return fragment;
  }
  
  public void onBookDataChanged(DalteNixPageList pageList)
  {
    // Any data change just makes sure the end page is present once the adapter exists.
    if (this.pagerAdapter != null) {
      addEndPage();
    }
  }
  
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    return inflater.inflate(LayoutRes2.fragment_container, null);
  }
  
  public void onViewCreated(@NonNull View view, @Nullable Bundle bundle)
  {
    super.onViewCreated(view, bundle);
    bundle = getArguments();
    if (bundle == null) {
      return;
    }
    // Without the PageExtras argument no pager is set up, and pagerAdapter stays null, so the
    // navigation helpers do nothing.
    this.containerParam = ((PageExtras)bundle.getSerializable("param"));
    if (this.containerParam != null)
    {
      this.viewPager = view.findViewById(ResourceIds.vpContainer);
      DalteNixClickListenerFragment listenerFragment = DalteNixClickListenerFragment.newInstance(this.containerParam, this.containerParam.shareRewardText);
      // A listener fragment is built on every view creation but added only while the list is
      // empty, so the first page is never duplicated.
      if (this.fragments.isEmpty()) {
        this.fragments.add(listenerFragment);
      }
      // The child fragment manager ties the page fragments to this fragment's lifecycle.
      this.pagerAdapter = new DalteNixContainerAdapter(getChildFragmentManager(), this.fragments);
      this.viewPager.setAdapter(this.pagerAdapter);
      this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
      {
        public void onPageScrollStateChanged(int state)
        {
          // Scroll state and page selection are forwarded only when getActivity() yields a BookPageHost, and
          // are dropped otherwise.
          if ((DalteNixContainerFragment.this.getActivity() != null) && ((DalteNixContainerFragment.this.getActivity() instanceof DalteNixClickListenerFragment.BookPageHost))) {
            ((DalteNixClickListenerFragment.BookPageHost)DalteNixContainerFragment.this.getActivity()).onPageScrollStateChanged(state);
          }
        }
        
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        
        public void onPageSelected(int position)
        {
          if ((DalteNixContainerFragment.this.getActivity() != null) && ((DalteNixContainerFragment.this.getActivity() instanceof DalteNixClickListenerFragment.BookPageHost))) {
            ((DalteNixClickListenerFragment.BookPageHost)DalteNixContainerFragment.this.getActivity()).onPageSelected(position);
          }
        }
      });
      ViewPagerHelper.setup(this.viewPager);
    }
    // The end page is created once and reused, so the contains check in addEndPage recognizes it
    // on later refreshes.
    if (this.endPageFragment == null) {
      this.endPageFragment = new DalteNixEndPageFragment();
    }
  }
  
  public void refreshEndPage()
  {
    if (this.pagerAdapter != null) {
      addEndPage();
    }
  }
  
  public void goToFirstPage()
  {
    if ((this.pagerAdapter != null) && (this.viewPager != null)) {
      this.viewPager.setCurrentItem(0);
    }
  }
  
  public void goToLastPage()
  {
    if ((this.pagerAdapter != null) && (this.viewPager != null)) {
      // With the listener and end pages the count is 2, so this selects position 1.
      this.viewPager.setCurrentItem(this.pagerAdapter.getCount() - 1);
    }
  }
  
  public boolean isOnLastPage()
  {
    // False before setup, because both references are still null.
    return (this.pagerAdapter != null) && (this.viewPager != null) && (this.viewPager.getCurrentItem() == this.pagerAdapter.getCount() - 1);
  }
}
