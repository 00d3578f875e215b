/*
 * Replaces LinearLayoutManager's smooth scroll with a scroller that brings the target item to the
 * centre of the list at a fixed speed per dp.
 */
package com.alvevel.phonics.ui.util;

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
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        // A new scroller is created for each request.
        RecyclerView.SmoothScroller smoothScroller = new CenterScrollScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public class CenterScrollScroller extends LinearSmoothScroller {

        public CenterScrollScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // Returns the distance between the two centres. With a box of 0..1000 and a view at
            // 700..900, the result is 500 - 800 = -300. snapPreference is ignored.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        @Override
        protected int getHorizontalSnapPreference() {
            // LinearSmoothScroller passes this value into calculateDtToFit, which ignores it.
            return SNAP_TO_START;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel. This gives 2 ms per dp: at density 3, 300 px takes 200 ms.
            return 2 / displayMetrics.density;
        }

    }
}
