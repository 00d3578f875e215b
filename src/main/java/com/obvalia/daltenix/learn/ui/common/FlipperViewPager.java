/*
 * Turns a ViewPager swipe into a page fold. During scrolling the two pages on either side of the
 * scroll position are held in place and their halves are folded instead of slid. Pages are found
 * through the position tag that FlipperBaseFragment sets and are cast to FlipperLayout. The left
 * page gets setFoldFactor(offset) and the right page setFoldFactorLeft(1 - offset).
 */
package com.obvalia.daltenix.learn.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.cydevex.ui.widget.ViewPagerFixed;

import app.common.res.R;

public class FlipperViewPager extends ViewPagerFixed {

    private static final String TAG = FlipperViewPager.class.getSimpleName();

    public FlipperViewPager(Context context) {
        super(context);
    }

    public FlipperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private int currentIndex;

    private enum FoldState {
        IDLE,
        GOING_LEFT,
        GOING_RIGHT
    }

    private FoldState foldState;

    /**
     * Pages outside the current pair are returned to their normal sliding position.
     */
    private void resetTranslations(View exceptLeftView, View exceptRightView) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != exceptLeftView && child != exceptRightView) {
                child.setTranslationX(0);
            }
        }
    }

    public View findPageAt(int position) {

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((int) child.getTag(R.id.flipped_view_position_tag) == position) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        FlipperLayout leftView = (FlipperLayout) findPageAt(position);
        FlipperLayout rightView = (FlipperLayout) findPageAt(position + 1);
        resetTranslations(leftView, rightView);
        // The direction is fixed on the first nonzero offset: when the left page is the current
        // item, the swipe is heading to the next page.
        if (foldState == FoldState.IDLE && positionOffset > 0) {
            currentIndex = getCurrentItem();
            foldState = (position == currentIndex) ? FoldState.GOING_RIGHT : FoldState.GOING_LEFT;
        }
        boolean isGoingRight = position == currentIndex;
        boolean isGoingRightAnchor = foldState == FoldState.GOING_RIGHT;
        boolean isGoingLeftAnchor = foldState == FoldState.GOING_LEFT;

        // Flips the direction if, mid-gesture, the left page's relation to the saved current item
        // changes.
        if (isGoingRightAnchor && !isGoingRight) {
            foldState = FoldState.GOING_LEFT;
        } else if (isGoingLeftAnchor && isGoingRight) {
            foldState = FoldState.GOING_RIGHT;
        }

        Log.e(TAG, " mleft is " + leftView + " mRight is " + rightView);

        if (leftView != null) {
            leftView.setVisibility(View.VISIBLE);
            leftView.setFoldFactor(positionOffset);
            // ViewPager places page p at p×(width+margin) and scrolls by the offset, so these
            // translations keep both pages at screen x 0; with width 1080, no margin and a 540 px
            // offset, the left page moves +540 and the right -540.
            leftView.setTranslationX(positionOffsetPixels);
            // Z drops with distance from rest, so the left page is on top early in a swipe: at
            // offset 100 it gets -100 against -980 for the right page.
            leftView.setTranslationZ(getTranslationZ() - Math.abs(positionOffsetPixels));
        }

        if (rightView != null) {
            rightView.setVisibility(View.VISIBLE);
            rightView.setFoldFactorLeft(1 - positionOffset);
            int translationOfRight = -getWidth() - getPageMargin() + positionOffsetPixels;
            rightView.setTranslationX(translationOfRight);
            rightView.setTranslationZ(getTranslationZ() - Math.abs(translationOfRight));
        }

        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // Offset 0 means a page has settled, so the next swipe sets its direction afresh.
        if (positionOffset == 0) {
            foldState = FoldState.IDLE;
        }
    }
}
