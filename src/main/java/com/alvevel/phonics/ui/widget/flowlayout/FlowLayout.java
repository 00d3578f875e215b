/*
 * Arranges visible children in rows, wrapping to a new row when the next child, with its
 * horizontal margins, would overflow the width inside the padding. onMeasure measures each child
 * and sums row heights to size the container. onLayout repeats the same row split from the
 * measured sizes, stores each row with its width and height, then places the rows top to bottom.
 * Each row is aligned left, centred or right-to-left according to layoutDirection. Both passes
 * rely on every child carrying MarginLayoutParams, which the generateLayoutParams overrides
 * supply.
 */
package com.alvevel.phonics.ui.widget.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.TextUtilsCompat;

import com.alvevel.phonics.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class FlowLayout extends ViewGroup {

    /**
     * These three lists run in parallel, so index i of each describes the same row. onLayout
     * rebuilds them on every pass.
     */
    protected List<List<View>> lines = new ArrayList<>();
    protected List<Integer> lineHeights = new ArrayList<>();
    protected List<Integer> lineWidths = new ArrayList<>();
    /**
     * This is the row being filled during the split. The placement loop later reassigns it to each
     * stored row in turn.
     */
    private List<View> currentLine = new ArrayList<>();

    private int layoutDirection ;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        // Reads the attribute at index 1 of the TagFlowLayout styleable, with -1 when it is
        // absent. The switch in onLayout reads -1 as left, 0 as centred and 1 as right-to-left
        // placement.
        layoutDirection = a.getInt(1, -1);
        int localeStyle = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
        // Under a right-to-left default locale the value is flipped: -1 becomes 1, and any other
        // value, including 0, becomes -1.
        if (localeStyle == View.LAYOUT_DIRECTION_RTL) {
            if (layoutDirection == -1){
                layoutDirection = 1;
            }else {
                layoutDirection = -1;
            }
        }
        a.recycle();
    }

    /**
     * All three overrides return MarginLayoutParams, so the casts in onMeasure and onLayout hold
     * for children added to this layout.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Clearing first stops rows from an earlier layout pass from being placed again.
        lines.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();
        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE)
                continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Margins count toward the width and padding is taken off the space. For example, with
            // width 300, padding 10 and 10, a row already 200 wide and a 70-wide child with 10 and
            // 10 margins, 290 > 280 closes the row.
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                lineHeights.add(lineHeight);
                lines.add(currentLine);
                lineWidths.add(lineWidth);

                lineWidth = 0;
                // The child that forced the wrap opens the new row. If the very first visible
                // child is too wide, an empty row of height 0 is stored ahead of it.
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin;
                currentLine = new ArrayList<>();
            }
            lineWidth += childWidth + lp.leftMargin +lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
            currentLine.add(child);


        }

        // The last open row is stored after the loop. With no visible children this leaves one
        // empty row.
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        lines.add(currentLine);

        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = lines.size();
        for (int i = 0; i < lineNum; i++) {
            currentLine = lines.get(i);
            lineHeight = lineHeights.get(i);
            lineWidth = lineWidths.get(i);
            switch (layoutDirection) {
                case -1:// ltr
                    left = getPaddingLeft();
                    break;
                case 0:// center
                    // Width 300, padding-left 10 and a row 200 wide give left = 50 + 10 = 60.
                    left = (width - lineWidth) / 2 + getPaddingLeft();
                    break;
                case 1:// rtl
                    // Width 300, row 200 and paddings 10 and 10 give left = 80. The reverse
                    // happens in place on the stored row, so its children are placed last-to-first
                    // from that point.
                    left = width - (lineWidth + getPaddingLeft()) - getPaddingRight();
                    Collections.reverse(currentLine);
                    break;
            }
            for (int j = 0; j < currentLine.size(); j++) {
                View child = currentLine.get(j);
                // GONE children are never added to a row, so this check does not skip anything
                // here.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();

                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin;
            }
            // Each row advances top by its tallest child height, margins included.
            top += lineHeight;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                if (i == cCount - 1) {
                    width = Math.max(lineWidth, width);
                    height += lineHeight;
                }
                continue;
            }
            // Each child is measured against this layout's own specs. Its margins are then added
            // to the measured size.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // This uses the same wrap rule as onLayout, so both passes produce the same rows. With
            // sizeWidth 120 and padding 10 and 10, a row of 60 plus a 50 child gives 110 > 100, so
            // the 50 starts a new row.
            if (lineWidth + childWidth > sizeWidth - getPaddingLeft() - getPaddingRight()) {
                width = Math.max(width, lineWidth);
                lineWidth = childWidth;
                height += lineHeight;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The final row is counted only at the last index. If the last child is GONE, the
            // branch above counts it instead. With no children, width and height stay 0.
            if (i == cCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }

        }

        // For EXACTLY the given size is used. Any other mode reports the widest row or the summed
        // row heights, plus padding.
        setMeasuredDimension(
                modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width + getPaddingLeft() + getPaddingRight(),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height + getPaddingTop() + getPaddingBottom()
        );

    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
