/*
 * A text view that can draw a shine drawable over its text: while animating is set and
 * blingDrawable exists, onDraw clips to clipPath and draws the drawable shifted right by
 * blingOffset. setBling, kept for animators that find setters by property name, moves the shine
 * and redraws. Detaching from the window ends the animator and clears the drawing state.
 */
package com.alvevel.phonics.user.achievement.ui;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatTextView;

public class VipAnimTextView extends AppCompatTextView {
    private BitmapDrawable blingDrawable;
    private Animator animator;
    private boolean animating;
    private float blingOffset;
    private Path clipPath;
    public VipAnimTextView(Context context) {
        super(context);
        init();
    }

    public VipAnimTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VipAnimTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Animator.end jumps to the final value; clearing animating and the drawable afterwards makes
     * later draws skip the shine. With no animator nothing is reset.
     */
    private void cancelAnimation() {
        if (animator != null) {
            animator.end();
            animating = false;
            blingDrawable = null;
        }
    }

    public void init() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating && blingDrawable != null) {
            try {
                canvas.clipPath(clipPath);
            } catch (UnsupportedOperationException e) {
            }

            // The translation sits inside save/restore so only the drawable moves.
            canvas.save();
            canvas.translate(blingOffset, 0);
            blingDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Keep
    public void setBling(float bling) {
        blingOffset = bling;
        invalidate();
    }
}
