package com.obvalia.daltenix.talentshow.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

/**
 * The sticky-header grid that PullToRefreshStickyHeaderGridView wraps (its refreshable view).
 */
public class StickyGridHeadersGridViewFix extends StickyGridHeadersGridView {

    public StickyGridHeadersGridViewFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
