/*
 * A full-area overlay showing a message and a single confirm button. The button and message are
 * wired in getView, which runs right after the framework's onFinishInflate. Confirm removes the
 * overlay and, if linkUrl is non-empty and an enclosing activity is found, routes to that link. A
 * touch on the overlay outside the button also removes it.
 */
package com.alvevel.phonics.user.achievement.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import common.base.ui.ActivityUtil;
import common.base.ui.ViewTextHelper;

import com.alvevel.phonics.base.utils.Router;

public class BoxOpenedAlert extends FrameLayout {

    /**
     * Controls the confirm button: when empty, the button gets a fixed label and clicking it only
     * closes the overlay.
     */
    private String linkUrl;
    private String message;

    public BoxOpenedAlert(@NonNull Context context) {
        super(context);
    }

    public BoxOpenedAlert(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BoxOpenedAlert(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getView();
    }

    private void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        // Does nothing when already detached, so clicking after a touch has dismissed the overlay
        // cannot fail here.
        if (parent != null) {
            parent.removeView(this);
        }
    }

    protected void getView() {
        Button confirmButton = findViewById(2131296398);
        // TextUtils.isEmpty treats null and "" alike, so an unset link counts as no link.
        if (TextUtils.isEmpty(linkUrl)) {
            confirmButton.setText(2131820867);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @AutoClick
            public void onClick(View view) {
                AutoClickHelper.trackClick(view);
                // The overlay is detached before the activity lookup. ActivityUtil.getActivity
                // receives this view after it has been removed, and its result decides whether
                // navigation happens.
                dismiss();
                Activity activity = ActivityUtil.getActivity(BoxOpenedAlert.this);
                if (null != activity && !TextUtils.isEmpty(linkUrl)) {
                    Router.instance().open(activity, linkUrl);
                }
            }
        });
        TextView messageText = findViewById(2131297641);
        // message is passed as stored, possibly null; how null is shown depends on ViewTextHelper.
        ViewTextHelper.setText(messageText, message);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that is not handled by a child view dismisses the overlay and is consumed by
        // returning true.
        dismiss();
        return true;
    }
}
