/*
 * Prefers the row whose centre is closest to the list's centre, and pauses a row once more than
 * half of its height is outside the list.
 */
package com.alvevel.business.video.autoplay;

public class ListCenterPlayController extends BaseListVideoController {
    @Override
    public boolean shouldPause(int rvTop, int rvBottom, int childViewTop, int childViewBottom) {
        int childHeight = childViewBottom - childViewTop;
        float childHalf = childHeight / 2.0f;
        // Example: a 200 px row whose top is 101 px above the list's top pauses, because 101 is
        // greater than the half-height of 100.
        return (childViewTop < rvTop && rvTop - childViewTop > childHalf) ||
                (rvBottom < childViewBottom && childViewBottom - rvBottom > childHalf);

    }

    @Override
    public int computeOffset(int rvTop, int rvBottom, int childViewTop, int childViewBottom) {
        // Top gap minus bottom gap equals twice the distance between the centres. With the list at
        // 0–1000 and the row at 300–500 this gives |300-500| = 200, and the result is never
        // negative.
        int childViewCenterGap = Math.abs(childViewTop - rvTop - (rvBottom - childViewBottom));
        return childViewCenterGap;
    }
}
