package cn.cydevex.ui.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.cydevex.ui.widget.pulltorefresh.internal.LoadingLayout;
import cn.cydevex.ui.widget.pulltorefresh.internal.SubmarineLoadingLayout;

/**
 * A view that wraps a scrolling view (the refreshable view) and lets the user pull it past its
 * start (or end) to refresh (or load more): pulled far enough and let go, it shows its loading
 * layout and tells the listener; onRefreshComplete puts it back.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullToRefresh() {
            return this != DISABLED && this != MANUAL_REFRESH_ONLY;
        }

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /** The scroll directions under the name the subclasses give them by. */
    public static final class ScrollDirection {
        public static final Orientation VERTICAL = Orientation.VERTICAL;
        public static final Orientation HORIZONTAL = Orientation.HORIZONTAL;

        private ScrollDirection() {
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullRefreshListener<V extends View> extends OnRefreshListener2<V> {
    }

    private static final float FRICTION = 2.0f;
    private static final int RESET_DURATION = 250;

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    private T refreshableView;
    private FrameLayout refreshableViewWrapper;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private int loadingSize;

    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private boolean overScrollEnabled = true;

    private final int touchSlop;
    private float initialMotion;
    private float lastMotion;
    private float lastOtherMotion;
    private boolean beingDragged;
    private final Scroller scroller;

    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
        setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        loadingSize = (int) (60 * context.getResources().getDisplayMetrics().density);

        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        super.addView(refreshableViewWrapper, -1, vertical
                ? new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
                : new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        TypedArray a = context.obtainStyledAttributes(attrs, new int[0]);
        headerLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        footerLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
        a.recycle();
        updateUIForMode();
    }

    /** Builds the loading layout shown at the start (PULL_FROM_START) or end (PULL_FROM_END). */
    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new SubmarineLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its very start, so a pull from the start may begin. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its very end, so a pull from the end may begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Children declared in a layout go into the refreshable view when it can hold them.
        if (refreshableView instanceof ViewGroup && !(refreshableView instanceof android.widget.AdapterView)) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    private boolean isVertical() {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL;
    }

    private void updateUIForMode() {
        boolean vertical = isVertical();
        LinearLayout.LayoutParams lp = vertical
                ? new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, loadingSize)
                : new LinearLayout.LayoutParams(loadingSize, LayoutParams.MATCH_PARENT);
        if (headerLayout.getParent() == this) {
            removeView(headerLayout);
        }
        if (mode.showHeaderLoadingLayout()) {
            super.addView(headerLayout, 0, lp);
        }
        if (footerLayout.getParent() == this) {
            removeView(footerLayout);
        }
        if (mode.showFooterLoadingLayout()) {
            super.addView(footerLayout, -1, lp);
        }
        // The loading layouts lie outside the padding box, so at rest only the refreshable view shows.
        int start = mode.showHeaderLoadingLayout() ? -loadingSize : 0;
        int end = mode.showFooterLoadingLayout() ? -loadingSize : 0;
        if (vertical) {
            setPadding(0, start, 0, end);
        } else {
            setPadding(start, 0, end, 0);
        }
        currentMode = mode != Mode.BOTH ? mode : Mode.PULL_FROM_START;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            updateUIForMode();
        }
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    /** Lets a pull begin also while the refreshable view is being over-scrolled. */
    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
        overScrollEnabled = enabled;
    }

    public final boolean isPullToRefreshOverScrollEnabled() {
        return overScrollEnabled;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    /** Shows the start loading layout and refreshes as if the user had pulled. */
    public final void setRefreshing() {
        if (!isRefreshing()) {
            currentMode = mode == Mode.PULL_FROM_END || mode == Mode.MANUAL_REFRESH_ONLY
                    ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
            setState(State.MANUAL_REFRESHING);
        }
    }

    /** Ends a refresh: the loading layout goes back out of sight. */
    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    private void setState(State newState) {
        state = newState;
        switch (state) {
            case RESET:
                headerLayout.reset();
                footerLayout.reset();
                smoothScrollTo(0);
                break;
            case PULL_TO_REFRESH:
                currentLayout().pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                currentLayout().releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                currentLayout().refreshing();
                smoothScrollTo(currentMode == Mode.PULL_FROM_END ? loadingSize : -loadingSize);
                callRefreshListener();
                break;
        }
    }

    private LoadingLayout currentLayout() {
        return currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
    }

    private void callRefreshListener() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullStart() || isReadyForPullEnd();
            default:
                return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && beingDragged) {
            return true;
        }
        float motion = isVertical() ? event.getY() : event.getX();
        float other = isVertical() ? event.getX() : event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotion = initialMotion = motion;
                    lastOtherMotion = other;
                    beingDragged = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRefreshing()) {
                    return true;
                }
                if (isReadyForPull()) {
                    float diff = motion - lastMotion;
                    float otherDiff = other - lastOtherMotion;
                    if (Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(otherDiff)) {
                        if (mode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                            lastMotion = motion;
                            beingDragged = true;
                            currentMode = Mode.PULL_FROM_START;
                        } else if (mode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                            lastMotion = motion;
                            beingDragged = true;
                            currentMode = Mode.PULL_FROM_END;
                        }
                    }
                }
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mode.permitsPullToRefresh()) {
            return false;
        }
        if (isRefreshing()) {
            return true;
        }
        float motion = isVertical() ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    lastMotion = initialMotion = motion;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastMotion = motion;
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (beingDragged) {
                    beingDragged = false;
                    if (state == State.RELEASE_TO_REFRESH
                            && (onRefreshListener != null || onRefreshListener2 != null)) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        int scroll;
        if (currentMode == Mode.PULL_FROM_END) {
            scroll = Math.round(Math.max(initialMotion - lastMotion, 0) / FRICTION);
        } else {
            scroll = Math.round(Math.min(initialMotion - lastMotion, 0) / FRICTION);
        }
        scrollToValue(scroll);
        if (scroll != 0) {
            float scale = Math.abs(scroll) / (float) loadingSize;
            currentLayout().pull(scale);
            if (state != State.PULL_TO_REFRESH && loadingSize >= Math.abs(scroll)) {
                setState(State.PULL_TO_REFRESH);
            } else if (state == State.PULL_TO_REFRESH && loadingSize < Math.abs(scroll)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

    private void scrollToValue(int value) {
        if (isVertical()) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    private void smoothScrollTo(int value) {
        scroller.forceFinished(true);
        int current = isVertical() ? getScrollY() : getScrollX();
        if (current == value) {
            return;
        }
        if (isVertical()) {
            scroller.startScroll(0, current, 0, value - current, RESET_DURATION);
        } else {
            scroller.startScroll(current, 0, value - current, 0, RESET_DURATION);
        }
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
