package com.alvevel.phonics.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A name label whose trailing (right) drawable, e.g. a badge, is tappable on its own: a tap on it
 * goes to the drawable click listener instead of the view's click listener.
 */
public class NameTextView extends AppCompatTextView {
    private View.OnClickListener drawableClickListener;

    public NameTextView(Context context) {
        super(context);
    }

    public NameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NameTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableClickListener(View.OnClickListener listener) {
        this.drawableClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        if (drawableClickListener != null && right != null) {
            boolean onDrawable = event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width();
            if (onDrawable) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    drawableClickListener.onClick(this);
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
