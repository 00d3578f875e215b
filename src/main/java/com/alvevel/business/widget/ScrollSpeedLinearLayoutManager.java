/*
 * Layout manager whose smooth scroll centers the target item in the RecyclerView instead of just
 * bringing it into view, at a fixed 2ms per dp.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollSpeedLinearLayoutManager extends LinearLayoutManager {
    public ScrollSpeedLinearLayoutManager(Context context) {

        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        CenterScrollScroller centerScrollScroller = new CenterScrollScroller(recyclerView.getContext());
        centerScrollScroller.setTargetPosition(position);
        startSmoothScroll(centerScrollScroller);
    }

    public class CenterScrollScroller extends LinearSmoothScroller {

        public CenterScrollScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Returns the gap between the box center and the view center: box 0 to 1000 and view
            // 700 to 900 gives 500 − 800 = −300, moving the item 300px toward the start until
            // centered. snapPreference is ignored.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected int getHorizontalSnapPreference() {
            // This value is handed to calculateDtToFit, which ignores it, so it does not change
            // where the item stops.
            return SNAP_TO_START;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel: 2 / density is 2ms per dp, so at density 3 a 300px scroll
            // takes about 200ms.
            return 2f / displayMetrics.density;
        }
    }
}
