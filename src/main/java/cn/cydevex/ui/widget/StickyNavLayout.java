package cn.cydevex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child (the header) scrolls away before the content below it
 * scrolls: dragging up first hides the header; dragging down brings it back once the content
 * is at its top (as its ScrollTopChecker says). The content fills the height below the sticky
 * part, so the layout scrolls at most by the header's height.
 */
public class StickyNavLayout extends LinearLayout {

    public interface ScrollChangeListener {
        void onScrollChange(int l, int t, int oldl, int oldt);
    }

    /** A content view that tells whether it is scrolled to its top. */
    public interface ScrollTopChecker {
        boolean isScrollTop();
    }

    private final int touchSlop;
    private ScrollChangeListener scrollChangeListener;
    private float lastY;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollChangeListener(ScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    private int headerHeight() {
        return getChildCount() > 0 ? getChildAt(0).getMeasuredHeight() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() < 2) {
            return;
        }
        // The last child (the content) gets the height that stays once the header is gone.
        int sticky = 0;
        for (int i = 1; i < getChildCount() - 1; i++) {
            sticky += getChildAt(i).getMeasuredHeight();
        }
        View content = getChildAt(getChildCount() - 1);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        int height = getMeasuredHeight() - sticky;
        if (lp.height != height) {
            lp.height = height;
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    getMeasuredHeight() + headerHeight(), MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    private boolean contentAtTop() {
        View content = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        ScrollTopChecker checker = findChecker(content);
        if (checker != null) {
            return checker.isScrollTop();
        }
        return content == null || !content.canScrollVertically(-1);
    }

    private ScrollTopChecker findChecker(View view) {
        if (view instanceof ScrollTopChecker) {
            return (ScrollTopChecker) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ScrollTopChecker checker = findChecker(group.getChildAt(i));
                if (checker != null) {
                    return checker;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    boolean headerShown = getScrollY() < headerHeight();
                    if ((dy < 0 && headerShown) || (dy > 0 && getScrollY() > 0 && contentAtTop())) {
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                scrollBy(0, (int) -dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, headerHeight())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChange(l, t, oldl, oldt);
        }
    }
}
