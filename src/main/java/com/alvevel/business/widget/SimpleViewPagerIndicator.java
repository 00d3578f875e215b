package com.alvevel.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles over a ViewPager: the selected tab has its own colour, background and height,
 * a line under it follows the pager's scroll (updateScroll), and a tap on a tab tells the listener.
 */
public class SimpleViewPagerIndicator extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] titles = new String[0];
    private OnItemClickListener listener;
    private int selected;
    private float scrollPosition;
    private int normalColor = Color.GRAY;
    private int indicatorColor = Color.BLACK;
    private int normalBackground;
    private int indicatorBackground;
    private float normalHeightPercent = 1f;
    private float indicatorHeightPercent = 1f;
    /** The line's width as a share of a tab's; 0: the whole tab. */
    private float lineRatio;
    private int lineHeight;
    private boolean boldOnSelect;
    private boolean enableDivider;
    private boolean enableMiddleDivider;
    private boolean enableTabDivider;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        lineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        dividerPaint.setColor(0x1F000000);
        dividerPaint.setStrokeWidth(1);
    }

    public void setTitles(String[] titles, int textSizeSp) {
        this.titles = titles == null ? new String[0] : titles;
        removeAllViews();
        for (int i = 0; i < this.titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(this.titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
            final int position = i;
            tab.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (selected >= this.titles.length) {
            selected = 0;
            scrollPosition = 0;
        }
        refreshTabs();
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Follows the pager: position and the offset towards the next page (0..1). */
    public void updateScroll(int position, float offset) {
        scrollPosition = position + offset;
        int now = Math.round(scrollPosition);
        if (now != selected) {
            selected = now;
            refreshTabs();
        }
        invalidate();
    }

    public void setNormalColor(int color) {
        normalColor = color;
        refreshTabs();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        refreshTabs();
    }

    public void setNormalBackground(int drawableRes) {
        normalBackground = drawableRes;
        refreshTabs();
    }

    public void setIndicatorBackground(int drawableRes) {
        indicatorBackground = drawableRes;
        refreshTabs();
    }

    public void setNormalHeightPercent(float percent) {
        normalHeightPercent = percent;
        refreshTabs();
    }

    public void setIndicatorHeightPercent(float percent) {
        indicatorHeightPercent = percent;
        refreshTabs();
    }

    public void setIndicatorLineRaido(float ratio) {
        lineRatio = ratio;
        invalidate();
    }

    public void setmIndicatorLineHeight(int heightPx) {
        lineHeight = heightPx;
        invalidate();
    }

    public void setBaldOnSelect(boolean bold) {
        boldOnSelect = bold;
        refreshTabs();
    }

    /** A line along the bottom of the row. */
    public void setEnableDivider(boolean enable) {
        enableDivider = enable;
        invalidate();
    }

    /** Short lines between the tabs, in the middle of the row's height. */
    public void setEnableMiddleDivider(boolean enable) {
        enableMiddleDivider = enable;
        invalidate();
    }

    /** Full-height lines between the tabs. */
    public void setEnableTabDivider(boolean enable) {
        enableTabDivider = enable;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Not for a height the tabs' own new heights give the row, or it would resize without end.
        if (w != oldw) post(this::refreshTabs);
    }

    private void refreshTabs() {
        int height = getHeight();
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean on = i == selected;
            tab.setTextColor(on ? indicatorColor : normalColor);
            tab.setTypeface(null, on && boldOnSelect ? Typeface.BOLD : Typeface.NORMAL);
            int bg = on ? indicatorBackground : normalBackground;
            if (bg != 0) {
                tab.setBackgroundResource(bg);
            } else {
                tab.setBackground(null);
            }
            LayoutParams lp = (LayoutParams) tab.getLayoutParams();
            float percent = on ? indicatorHeightPercent : normalHeightPercent;
            int h = height > 0 && percent > 0 && percent < 1f ? (int) (height * percent) : LayoutParams.MATCH_PARENT;
            if (lp.height != h) {
                lp.height = h;
                lp.gravity = Gravity.BOTTOM;
                tab.setLayoutParams(lp);
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        float tabWidth = getWidth() / (float) count;
        int h = getHeight();
        if (enableTabDivider || enableMiddleDivider) {
            float top = enableTabDivider ? 0 : h / 3f;
            float bottom = enableTabDivider ? h : h * 2 / 3f;
            for (int i = 1; i < count; i++) {
                canvas.drawLine(tabWidth * i, top, tabWidth * i, bottom, dividerPaint);
            }
        }
        if (enableDivider) {
            canvas.drawLine(0, h - 1, getWidth(), h - 1, dividerPaint);
        }
        if (lineHeight > 0) {
            float lineWidth = lineRatio > 0 ? tabWidth * lineRatio : tabWidth;
            float left = scrollPosition * tabWidth + (tabWidth - lineWidth) / 2;
            linePaint.setColor(indicatorColor);
            canvas.drawRect(left, h - lineHeight, left + lineWidth, h, linePaint);
        }
    }
}
