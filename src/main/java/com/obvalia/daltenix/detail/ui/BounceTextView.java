/*
 * A text view whose touches go first to an InteractViewHelper set to interaction type 2 with
 * bounce enabled. Touches the helper handles never reach the normal TextView handling. Click
 * listeners are passed to the helper rather than stored on the view.
 */
package com.obvalia.daltenix.detail.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.alvevel.business.widget.InteractViewHelper;

public class BounceTextView extends AppCompatTextView {

    public BounceTextView(Context context) {
        this(context, null);
    }

    public BounceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BounceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper();
    }

    private InteractViewHelper helper;

    private void initHelper() {
        helper = new InteractViewHelper(this);
        helper.setInteractType(2);
        helper.enableBounce();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the helper reports the event as handled, TextView's own processing is skipped.
        if (helper.handleTouch(event)) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // super is not called, so the view itself does not keep this listener; only the helper
        // holds it.
        helper.setClickListener(l);
    }
}
