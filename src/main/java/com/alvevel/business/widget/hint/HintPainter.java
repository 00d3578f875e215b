/*
 * Declares the drawing and sizing steps a painter supplies to HintTextView. In onDraw the view
 * calls the three draw methods in order: background, content, then overlay. It asks for height and
 * width in onMeasure. All methods are package-private, so subclasses must live in this package.
 */
package com.alvevel.business.widget.hint;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * 绘制类，
 */
public abstract class HintPainter {
    abstract void drawBackground(HintState hintState, Canvas canvas);

    abstract void drawContent(HintState hintState, Canvas canvas, RectF bounds);

    abstract void drawOverlay(HintState hintState, Canvas canvas);

    abstract int measureHeight(HintState hintState);

    abstract int measureWidth(HintState hintState);
}
