package com.alvevel.business.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Sets up a book pager: its pages end at the first and last page without an overscroll glow. */
public final class ViewPagerHelper {
    private ViewPagerHelper() {
    }

    public static void setup(ViewPager pager) {
        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
