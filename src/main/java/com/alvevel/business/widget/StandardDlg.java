package com.alvevel.business.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * An alert drawn inside the activity's window: the subclass's layout (rooted at the subclass) is
 * added to the activity's root view. A tap on the dimmed area outside the registered views
 * dismisses it; the activity's back press dismisses the top one (BaseActivity) and a
 * configuration change rebuilds it through {@link #refresh()}.
 */
public abstract class StandardDlg extends FrameLayout {

    protected boolean dismissed;
    private final List<View> clickViews = new ArrayList<>();

    public StandardDlg(@NonNull Context context) {
        super(context);
    }

    public StandardDlg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardDlg(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Looks up the subclass's views once the layout is inflated. */
    public abstract void getView();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setClickable(true);
        getView();
    }

    /** Shows the alert again in the given activity (after a rebuild). */
    public void showIn(Activity activity) {
    }

    public void showAgain(Activity activity) {
        showIn(activity);
    }

    /** The views a tap on which does not dismiss the alert. */
    protected void registerClickView(View view) {
        if (view != null && !clickViews.contains(view)) {
            clickViews.add(view);
        }
    }

    protected void registerButton(View view) {
        registerClickView(view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !dismissed && !hitsClickView(event)) {
            dismiss();
        }
        return true;
    }

    private boolean hitsClickView(MotionEvent event) {
        Rect rect = new Rect();
        int[] location = new int[2];
        for (View view : clickViews) {
            if (view.getVisibility() != VISIBLE) {
                continue;
            }
            view.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                return true;
            }
        }
        return false;
    }

    public void dismiss() {
        dismissed = true;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    /** Rebuilds the alert (e.g. after a configuration change) with the layout for the new state. */
    public void refresh() {
        Context context = getContext();
        if (dismissed || !(context instanceof Activity)) {
            return;
        }
        dismiss();
        showAgain((Activity) context);
    }
}
