/*
 * Draws a hint as a rounded rectangle with text inside and the builder's icon underneath as a
 * pointer. Width is the text layout plus horizontal padding on both sides. Height adds vertical
 * padding on both sides plus the icon height, which leaves a strip at the bottom for the icon.
 */
package com.alvevel.phonics.ui.hint;

import android.graphics.Canvas;
import android.graphics.RectF;

public class HintBubbleRenderer extends HintRenderer {
    @Override
    public void drawBackground(HintBuilder builder, Canvas canvas, RectF bounds) {
        bounds.left = 0;
        bounds.top = 0;
        bounds.right = canvas.getWidth();
        // The icon's height is left free under the rectangle for the pointer.
        bounds.bottom = canvas.getHeight() - builder.icon.getIntrinsicHeight();
        // Reuses the builder's paint for the fill color. Text is drawn with the separate TextPaint
        // built in prepareLayout, so its color is not affected.
        builder.textPaint.setColor(builder.backgroundColor);
        canvas.drawRoundRect(bounds, builder.cornerRadius, builder.cornerRadius, builder.textPaint);
    }

    @Override
    public void drawIcon(HintBuilder builder, Canvas canvas) {
        canvas.save();
        // Places the icon at iconPosition along the width while keeping it inside. Example: width
        // 200, icon 20 and position 0.5 give 100 - 10 = 90, which centers it; 0 puts it flush left
        // and 1 flush right.
        float translateX = (canvas.getWidth() * builder.iconPosition) - builder.iconPosition * builder.icon.getIntrinsicWidth();
        // Subtracting maxLines (1 by default) lifts the icon that many pixels, so it overlaps the
        // rectangle's bottom edge.
        float translateY = canvas.getHeight() - builder.icon.getIntrinsicHeight() - builder.maxLines;
        canvas.translate(translateX, translateY);
        builder.icon.draw(canvas);
        canvas.restore();
    }

    @Override
    public void drawText(HintBuilder builder, Canvas canvas) {
        canvas.save();
        canvas.translate(builder.horizontalPadding, builder.verticalPadding);
        // The layout comes from prepareLayout, which must have run first. The translate places it
        // inside the padding.
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int measureHeight(HintBuilder builder) {
        return getLayoutHeight() + builder.verticalPadding * 2 + builder.icon.getIntrinsicHeight();
    }

    @Override
    public int measureWidth(HintBuilder builder) {
        return getLayoutWidth() + builder.horizontalPadding * 2;
    }
}
