package com.alvevel.business.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose compound drawables (left, top, right, bottom) can be tapped: a tap that ends on
 * one of them goes to the drawable click listener instead of the view's own click.
 */
public class DrawableClickableTextView extends AppCompatTextView {

    private View.OnClickListener drawableClickListener;

    public DrawableClickableTextView(Context context) {
        super(context);
    }

    public DrawableClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableClickableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Null makes the drawables plain again. */
    public void setDrawableClickListener(View.OnClickListener listener) {
        this.drawableClickListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawableClickListener != null && event.getAction() == MotionEvent.ACTION_UP && hitsDrawable(event)) {
            drawableClickListener.onClick(this);
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean hitsDrawable(MotionEvent event) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable[] relative = getCompoundDrawablesRelative();
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        Drawable left = drawables[0] != null ? drawables[0] : relative[rtl ? 2 : 0];
        Drawable right = drawables[2] != null ? drawables[2] : relative[rtl ? 0 : 2];
        float x = event.getX();
        float y = event.getY();
        if (left != null && x <= getPaddingLeft() + left.getBounds().width() + getCompoundDrawablePadding()) {
            return true;
        }
        if (right != null && x >= getWidth() - getPaddingRight() - right.getBounds().width() - getCompoundDrawablePadding()) {
            return true;
        }
        if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
            return true;
        }
        return drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height();
    }
}
