/*
 * An award overlay that closes and reports a result to an optional listener. Pressing confirm
 * dismisses it and reports acceptance. A touch-down outside the inner container's visible screen
 * area dismisses it and reports false. A touch inside the container does nothing, but every touch
 * is still consumed so nothing behind the overlay receives it. The container and confirm button
 * are looked up when inflation finishes.
 */
package com.alvevel.phonics.user.achievement.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;

import com.alvevel.phonics.user.achievement.model.DailyAward;
import com.google.android.material.R;

public class DailyAwardAlert extends FrameLayout implements View.OnClickListener {

    public DailyAwardAlert(@NonNull Context context) {
        super(context);
    }

    public DailyAwardAlert(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DailyAwardAlert(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface DailyAwardListener {
        void onResult(boolean getGift);
    }

    private DailyAward award;
    private View container;
    private Button confirmButton;
    private DailyAwardListener listener;

    private void dismiss() {
        // Removes the view only while it is VISIBLE; a hidden alert stays attached.
        if (getVisibility() == VISIBLE) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
        }
    }

    public void setOnConfirmListener(DailyAwardListener listener) {
        this.listener = listener;
    }

    @Override
    @AutoClick
    public void onClick(View view) {
        AutoClickHelper.trackClick(view);
        int id = view.getId();
        // Only the confirm button's id is acted on; this class registers itself only on that
        // button.
        if (2131296398 == id) {
            dismiss();
            if (listener != null) {
                if (award != null) {
                    award.collect();
                    throw null;
                }
                listener.onResult(true);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The id comes from the Material Components R class, so the layout must use that id for
        // the container the outside-touch check measures.
        container = findViewById(R.id.container);
        confirmButton = findViewById(2131296398);
        final LinearLayout pieceContainer = findViewById(2131297250);
        final LinearLayout coinContainer = findViewById(2131297252);
        final LinearLayout pointContainer = findViewById(2131297251);

        confirmButton.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked. For example, if the container covers (100,400) to
        // (980,1400) and a tap lands at (50,300), the point is outside, so the alert dismisses and
        // reports false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            int x = (int)event.getRawX();
            int y = (int)event.getRawY();
            // The container's current on-screen bounds are read on each touch, so layout changes
            // after inflation are taken into account.
            container.getGlobalVisibleRect(rect);
            if (!rect.contains(x, y)) {
                dismiss();
                if (listener != null) {
                    listener.onResult(false);
                }
            }
        }
        // Returned for every event, inside or outside, so touches never pass through to views
        // beneath the overlay.
        return true;
    }
}
