/*
 * Plays only rows that lie wholly inside the list's bounds, and pauses a row once more than half
 * of it is outside.
 */
package com.alvevel.business.video.autoplay;

public class ListShowPlayController extends BaseListVideoController {
    @Override
    public boolean shouldPause(int rvTop, int rvBottom, int childViewTop, int childViewBottom) {
        int childHeight = childViewBottom - childViewTop;
        float childHalf = childHeight / 2.0f;
        return (childViewTop < rvTop && rvTop - childViewTop > childHalf) ||
                (rvBottom < childViewBottom && childViewBottom - rvBottom > childHalf);

    }

    @Override
    public int computeOffset(int rvTop, int rvBottom, int childViewTop, int childViewBottom) {
        // Every fully visible row scores 0, so the first such child found wins; a partly visible
        // row gets -1 and is never chosen.
        if ( (rvTop <= childViewTop) && (childViewBottom <= rvBottom)) {
            return 0;
        }
        return -1;
    }
}
