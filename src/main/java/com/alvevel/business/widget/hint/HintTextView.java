/*
 * A custom view that hands all drawing and measuring to the painter in its HintState. Without a
 * state it draws nothing extra and measures like a plain View.
 */
package com.alvevel.business.widget.hint;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 显示Hint 的TextView
 *
 */
public class HintTextView extends View {

    private RectF bounds;
    private HintState state;

    public HintTextView(Context context) {
        super(context);
    }

    public HintTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HintTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no state there is no painter to call, so only the base View drawing happens.
        if (state == null) {
            return;
        }
        // Order matters: each later step paints over the earlier ones, so the overlay ends up on
        // top.
        state.painter.drawBackground(state, canvas);
        state.painter.drawContent(state, canvas, bounds);
        state.painter.drawOverlay(state, canvas);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (state == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int height = state.painter.measureHeight(state);
        int width = state.painter.measureWidth(state);
        // Content narrower than minWidth is widened to minWidth, and offsetX is shifted by half
        // the gap to centre it. For example, width 80 with minWidth 100 adds 10 to offsetX and
        // measures 100 wide.
        if (width < state.minWidth) {
            state.offsetX += (state.minWidth - width) / 2;
            width = state.minWidth;
        }
        // The parent's measure specs are not consulted; the painter's size is used as is.
        setMeasuredDimension(width, height);
    }
}
