/*
 * Shows a fading popup over an activity's window that lets the user pick one of three book
 * filters, with its content box placed below a triangle that points at an anchor view.
 * showAnchored turns the anchor into a window point. show then inflates the view into the decor
 * view, marks the current filter, stores the listener and sets the container's margins before
 * fading the view in. A tab click reports that tab's localized string to the listener and then
 * dismisses, and a touch that reaches the view itself also dismisses. dismiss notifies the
 * listener once, fades the view out and removes it from its parent.
 */
package com.obvalia.daltenix.vip.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import app.ids.StringIds;
import app.ids.LayoutRes2;
import app.ids.ResourceIds;
import app.ids.DrawableIds;
import app.media.ScreenUtils2;

/**
 * 选择书籍筛选筛选类型View
 * 适用于右上角三角形的筛选View
 */
public class BookSelectAlertView extends FrameLayout {
    private final Context context;
    private FilterListener listener;
    private ViewGroup container;
    private TextView totalTab;
    private TextView unreadTab;
    private TextView unrecordedTab;
    /**
     * Guards dismiss so that a second tap during the 300 ms fade-out neither notifies the listener
     * again nor starts another animation; it is never reset, because each instance is removed
     * after one dismissal.
     */
    private boolean dismissing = false;


    public BookSelectAlertView(Context context) {
        super(context);
        this.context = context;
    }

    public BookSelectAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BookSelectAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public interface FilterListener {
        void onFilterSelected(String filter);
        void onDismissed();
    }

    /**
     * The listener hears onDismissed at the start, before the fade begins; the view is removed
     * only when the animation ends, so it stays in the hierarchy for about 300 ms.
     */
    private void dismiss() {
        if (dismissing) return;
        dismissing = true;

        if (listener != null) listener.onDismissed();

        animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) parent.removeView(BookSelectAlertView.this);
            }
        }).start();
    }

    private void bindClicks() {
        // Each tab reports the same string resource that highlightFilter compares against, so
        // passing a reported value back into show selects that tab again; the filter callback
        // fires before dismiss, so a listener gets onFilterSelected and then onDismissed.
        totalTab.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);

                if (listener != null) listener.onFilterSelected(context.getString(StringIds.all));
                dismiss();
            }
        });

        unreadTab.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);

                if (listener != null) listener.onFilterSelected(context.getString(StringIds.read_unread));
                dismiss();
            }
        });

        unrecordedTab.setOnClickListener(new View.OnClickListener() {
            @AutoClick
            @Override
            public void onClick(View v) {
                AutoClickHelper.trackClick(v);

                if (listener != null) listener.onFilterSelected(context.getString(StringIds.read_unrecorded));
                dismiss();
            }
        });
    }

    private static void show(Activity activity, String filter, FilterListener listener, Point trianglePosition) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Inflating with the decor as parent but without attaching gives the root
        // FrameLayout.LayoutParams; onFinishInflate runs during this call, so the tab and
        // container fields are set before the calls below use them.
        BookSelectAlertView instance = (BookSelectAlertView) inflater.inflate(LayoutRes2.view_alert_book_select, decor, false);

        instance.highlightFilter(filter);
        instance.setListener(listener);
        instance.setAlpha(0);// Initially invisible to be animated later
        instance.setTrianglePosition(trianglePosition);

        decor.addView(instance);

        instance.animate().alpha(1).setDuration(400).start();
    }

    public static void showAnchored(Activity activity, String filter, FilterListener listener, View anchor) {
        int[] anchorPos = new int[2];
        anchor.getLocationInWindow(anchorPos);
        // The point is the anchor's horizontal centre, 20 px above its bottom edge, in window
        // coordinates; for example, an 80x60 anchor at (900, 100) gives (940, 140).
        Point triangle = new Point(anchorPos[0] + anchor.getWidth()/2, anchorPos[1] + anchor.getHeight() - 20);
        show(activity, filter, listener, triangle);
    }

    private void highlightFilter(String filter) {
        // With null, the selection states from the layout are left as they are; a non-null value
        // that matches none of the three strings leaves every tab unselected.
        if (filter == null) return;

        totalTab.setSelected(false);
        unreadTab.setSelected(false);
        unrecordedTab.setSelected(false);

        if (filter.equals(context.getString(StringIds.all))) totalTab.setSelected(true);
        else if (filter.equals(context.getString(StringIds.read_unread))) unreadTab.setSelected(true);
        else if (filter.equals(context.getString(StringIds.read_unrecorded))) unrecordedTab.setSelected(true);
    }

    private void setListener(FilterListener listener) {
        this.listener = listener;
    }

    private void setTrianglePosition(Point pos) {
        Context context = getContext();
        int triangleWidth = getResources().getDrawable(DrawableIds.icon_triangle_top_white).getIntrinsicWidth();
        // Turns the triangle tip's x into a right margin for the container: screen width minus x,
        // minus half the triangle drawable's width, minus 25 dp. With a 1080 px screen, x 940, a
        // 40 px triangle and 25 dp = 75 px, the margin is 1080 - 940 - 20 - 75 = 45.
        int equivalentRightMargin = ScreenUtils2.getScreenWidth(context) - pos.x - triangleWidth / 2
                - ScreenUtils2.dpToPx(25.0F, context);
        // The tip's y is used directly as the container's top margin.
        int equivalentTopMargin = pos.y;
        FrameLayout.LayoutParams containerParam = (FrameLayout.LayoutParams) container.getLayoutParams();
        containerParam.rightMargin = equivalentRightMargin;
        containerParam.topMargin = equivalentTopMargin;
        container.setLayoutParams(containerParam);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        totalTab = findViewById(ResourceIds.tv_total);
        unreadTab = findViewById(ResourceIds.tv_unread);
        unrecordedTab = findViewById(ResourceIds.tv_unrecorded);
        container = findViewById(ResourceIds.vgContainer);
        bindClicks();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches this full-window view, so taps outside
        // the tabs do not fall through to the activity, and the first down event starts the
        // dismissal.
        dismiss();
        return true;
    }
}
