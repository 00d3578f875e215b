/*
 * Pull-to-refresh wrapper whose refreshable view is a sticky-header grid, created in
 * createRefreshableView. It also implements the StickyNavLayout top check by inspecting the grid's
 * first visible child against its top padding.
 */
package com.obvalia.daltenix.talentshow.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.cydevex.ui.widget.StickyNavLayout;
import cn.cydevex.ui.widget.pulltorefresh.PullToRefreshAdapterViewBase;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

/**
 * 支持StickyGridHeader的下拉刷新GridView
 */
public class PullToRefreshStickyHeaderGridView extends PullToRefreshAdapterViewBase<StickyGridHeadersGridViewFix>
        implements StickyNavLayout.ScrollTopChecker
{

    public PullToRefreshStickyHeaderGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection()
    {
        // Pulls are tracked only in the vertical direction.
        return ScrollDirection.VERTICAL;
    }

    @Override
    protected StickyGridHeadersGridViewFix createRefreshableView(Context context, AttributeSet attrs)
    {
        return new StickyGridHeadersGridViewFix(context, attrs);
    }

    @Override
    public boolean isScrollTop(){
        StickyGridHeadersGridView stickyGridView = getRefreshableView();
        if (stickyGridView == null) {
            return false;
        }
        View firstGridViewChild = stickyGridView.getChildAt(stickyGridView.getFirstVisiblePosition());
        if (firstGridViewChild == null) {
            return false;
        }

        // True when the first visible position is 0 and that child's top equals the top padding,
        // for example top 16 with padding 16. A null grid or a null child already returned false
        // above.
        if ((stickyGridView.getFirstVisiblePosition() == 0 && firstGridViewChild.getTop() == stickyGridView.getPaddingTop()) || stickyGridView.getChildCount() == 0) {
            return true;
        } else {
            return false;
        }
    }


}
