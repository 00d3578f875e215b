/*
 * Keeps the page transformer to itself instead of handing it to ViewPager. After each scroll
 * callback it applies the transformer to every non-decor child, using an offset computed from the
 * child's left edge and the current scroll.
 */
package com.alvevel.phonics.course.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 不使用ViewPager自带的PageTransformer处理，而是保存transformer，
 * 在onPageScrolled中自行对非decor的子view调用transformPage。
 */
public class FixedTransformerViewPager extends ViewPager {
    /**
     * Stays null until setPageTransformer is called; while it is null, scrolling runs no
     * transform.
     */
    PageTransformer pageTransformer;

    public FixedTransformerViewPager(Context context) {
        super(context);
    }
    public FixedTransformerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    protected void transformChildren(int currentItem, float currentOffset, int currentOffsetPixels) {
        int pageWidth = this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight();

        if (this.pageTransformer != null) {
            int actualWidth = this.getScrollX();
            int itemCount = this.getChildCount();

            for (int i = 0; i < itemCount; ++i) {
                View itemView = this.getChildAt(i);
                LayoutParams lp = (LayoutParams) itemView.getLayoutParams();
                if (!lp.isDecor) {
                    // The offset is measured in page widths relative to the scroll position. For
                    // example, pageWidth 1000, child left 1000, no padding and scrollX 500 give
                    // (1000 - 0 - 500) / 1000 = 0.5.
                    float currentPageOffset = (float) (itemView.getLeft() - this.getPaddingLeft() - actualWidth) / (float) pageWidth;
                    this.pageTransformer.transformPage(itemView, currentPageOffset);
                }
            }
        }
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        transformChildren(position, offset, offsetPixels);
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        // There is no super call, so reverseDrawingOrder is ignored and ViewPager never receives
        // the transformer.
        this.pageTransformer = transformer;
    }
}
