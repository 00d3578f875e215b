package com.alvevel.phonics.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A dialog laid over the activity's content as a view. The activity finds them among its root's
 * children: it lays them out again when the screen turns and dismisses the topmost on back. A tap
 * on the dialog outside its content dismisses it unless setDimissOnTouch(false).
 */
public abstract class BaseDialog extends FrameLayout {
    private boolean dismissOnTouch = true;

    public BaseDialog(Context context) {
        this(context, null);
    }

    public BaseDialog(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(v -> {
            if (dismissOnTouch) {
                dismiss(true);
            }
        });
    }

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing() || getParent() != null) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        dismiss(false);
    }

    /**
     * With animate the dialog fades out before it is removed.
     */
    public void dismiss(boolean animate) {
        if (getParent() == null) {
            return;
        }
        if (animate) {
            animate().alpha(0f).setDuration(200).withEndAction(this::remove);
        } else {
            remove();
        }
    }

    private void remove() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
            setAlpha(1f);
            onDismiss();
        }
    }

    protected void onDismiss() {
    }

    public void hide() {
        dismiss(false);
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    public void setDimissOnTouch(boolean dismissOnTouch) {
        this.dismissOnTouch = dismissOnTouch;
    }

    public void refreshLayout() {
        requestLayout();
    }
}
