/*
 * Marks the tab at a given position as selected in a horizontal strip of tabs and scrolls the
 * strip so that tab is centred; the tab row comes from setmTabLayout, which must be set before
 * setCurrentItem is called.
 */
package com.alvevel.phonics.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class TabPageIndicator extends HorizontalScrollView {
    LinearLayout tabLayout;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void setmTabLayout(LinearLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    private void scrollToTab(int position) {
        View view = tabLayout.getChildAt(position);
        // Centres the tab by subtracting half the free space from the tab's left edge. For
        // example, a left of 600, a tab width of 200 and a strip width of 1000 give 600-400 = 200.
        smoothScrollTo(view.getLeft() - (getWidth() - view.getWidth()) / 2, 0);
    }

    public void setCurrentItem(int position) {
        // A position outside the tab range deselects every tab and scrolls nowhere.
        final int tabCount = tabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View childTabView = tabLayout.getChildAt(i);
            boolean isSelected = (i == position);
            childTabView.setSelected(isSelected);
            if (isSelected) {
                scrollToTab(position);
            }
        }
    }

}
