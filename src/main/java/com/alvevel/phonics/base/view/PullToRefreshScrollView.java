/*
 * Wraps its content in a vertical scroll view with a refresh header on top, which grows as the
 * user drags down while the scroll position is at the top. init builds a column holding the
 * header, which starts at zero height, and a content column, which is either inflated from a
 * layout attribute or created empty. onInterceptTouchEvent claims mostly vertical drags at the
 * top; onTouchEvent feeds each drag into moveHeader; a Scroller, read by computeScroll on every
 * frame, animates the header height after release. The header gets state 1 while below its default
 * height and 2 past it, 3 on release from 2, when onRefresh fires, and 0 from resetHeader, which
 * collapses it.
 */
package com.alvevel.phonics.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.alvevel.phonics.base.StyleableIds;
import com.obvalia.widget.recyclerview.MfwRecyclerViewHead;

public class PullToRefreshScrollView extends ScrollView {

    private Context context;
    private LinearLayout contentLayout;
    public MfwRecyclerViewHead headView;
    private OnOverScrolledListener overScrolledListener;
    private OnScrollListener scrollListener;
    private OnRefreshListener refreshListener;

    /**
     * -1 means no gesture is being tracked, and the next touch event then seeds the position.
     */
    private float lastTouchY = -1;
    private Scroller scroller;
    private boolean pullable = true;
    private static final String TAG = PullToRefreshScrollView.class.getSimpleName();

    public interface OnOverScrolledListener {
        void onOverScroll(int scrolledY, boolean isTouchEvent);
    }

    public interface OnScrollListener {
        void onScroll(PullToRefreshScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshScrollView(Context context) {
        super(context);
        init(null);
    }


    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        this.context = getContext();
        // This scroller animates the header height, never the scroll position: its Y value is read
        // as a height.
        scroller = new Scroller(context, new DecelerateInterpolator());
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        headView = new MfwRecyclerViewHead(context);
        headView.setBackgroundColor(Color.WHITE);
        // The header starts at zero height, so it stays invisible until pulled.
        rootLayout.addView(headView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0));
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableIds.PullToRefreshScrollView);

        int contentId = typedArray.getResourceId(StyleableIds.PullToRefreshScrollView_contentLinear, 0);
        typedArray.recycle();

        if (contentId == 0) {
            contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            // The inflated layout's root must be a LinearLayout, because it is cast directly.
            contentLayout = (LinearLayout) inflate(context, contentId, null);
        }
        rootLayout.addView(contentLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        addView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Replaces the default of 8 with the platform's scaled touch slop.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public void computeScroll() {
        // While an animation runs, each frame copies the scroller's current Y into the header
        // height. For example, a start of 300 with a change of -300 shrinks the header to 0 over
        // 400ms.
        if (scroller.computeScrollOffset()) {
            headView.setLayoutHeight(scroller.getCurrY());
            invalidate();
        }
        super.computeScroll();
    }

    private void animateScroll(int startY, int changeY) {
        // startY is the current header height and changeY is the difference to the target height.
        scroller.startScroll(0, startY, 0, changeY, 400);
        invalidate();
    }

    public void resetHeader() {
        animateScroll(headView.getLayoutHeight(), -headView.getLayoutHeight());
        headView.setState(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    public void moveHeader(float deltaY) {
        // A move that would make the height negative is dropped, so the header never shrinks below
        // zero.
        int newHeight = (int) (headView.getLayoutHeight() + deltaY);
        if (newHeight < 0) {
            return;
        }
        headView.setLayoutHeight(newHeight);
        // While refreshing, the height still follows the finger, but the state and the pull
        // progress stay unchanged.
        if (headView.getState() == 3) {
            return;
        }
        if (newHeight > headView.getDefaultHeight()) {
            headView.setState(2);
        } else {
            headView.setState(1);
        }
        // Progress is the height over the default height: with a default of 150, a height of 225
        // gives 1.5 and state 2.
        headView.setPullProgress(newHeight / (float) headView.getDefaultHeight());
    }

    public LinearLayout getmContentLayout() {
        return contentLayout;
    }

    float lastInterceptY = 0;
    float lastInterceptX = 0;
    int touchSlop = 8;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Raw screen coordinates are used so that the values are not shifted by this
                // view's own scrolling.
                lastInterceptY = ev.getRawY();
                lastInterceptX = ev.getRawX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getRawX() - lastInterceptX;
                float dy = ev.getRawY() - lastInterceptY;
                lastInterceptX = ev.getRawX();
                lastInterceptY = ev.getRawY();
                // A move is claimed only at the top, and only when its vertical distance since the
                // last event exceeds both the horizontal distance and the touch slop.
                if (getScrollY() <= 0) {
                    if (Math.abs(dy) > Math.abs(dx) && Math.abs(dy) > touchSlop) {
                        return true;
                    }
                }
                break;
            }
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                  boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (overScrolledListener != null && scrollY != 0) {
            overScrolledListener.onOverScroll(scrollY, clampedY);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pullable) {
            return super.onTouchEvent(event);
        }
        if (lastTouchY == -1) {
            lastTouchY = event.getRawY();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // The finger's movement is divided by 1.8 so the header grows more slowly than the
                // finger: a 90px drag adds 50px.
                float deltaY = event.getRawY() - lastTouchY;
                lastTouchY = event.getRawY();
                if (getScrollY() <= 0) {
                    moveHeader(deltaY / 1.8f);
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                lastTouchY = -1;
                // A release past the default height switches to refreshing and fires the listener.
                // While refreshing, the header settles back to its default height; in any other
                // state it collapses to zero.
                if (headView.getState() == 2) {
                    headView.setState(3);
                    notifyRefresh();
                    animateScroll(headView.getLayoutHeight(), headView.getDefaultHeight()
                            - headView.getLayoutHeight());
                }
                if (headView.getState() == 3) {
                    animateScroll(headView.getLayoutHeight(), headView.getDefaultHeight()
                            - headView.getLayoutHeight());
                } else {
                    animateScroll(headView.getLayoutHeight(), -headView.getLayoutHeight());
                }
                break;
            // Any other action, such as a cancel, ends the tracked gesture.
            default:
                lastTouchY = -1;
        }
        // super.onTouchEvent always runs as well, so the view still scrolls normally.
        return super.onTouchEvent(event);
    }

    public void setmOverScrolledListener(OnOverScrolledListener overScrolledListener) {
        this.overScrolledListener = overScrolledListener;
    }

    private void notifyRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.refreshListener = onRefreshListener;
    }

    public void setPullable(boolean pullable) {
        this.pullable = pullable;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }
}
