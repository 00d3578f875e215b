package app.engine.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/** A line of text fitted to the bounds it is given, placed by its gravity (a tile of a TextureAtlas). */
public class TextDrawable extends Drawable {
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int gravity = Gravity.CENTER;

    public TextDrawable(String text) {
        this.text = text == null ? "" : text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void build() {
        paint.setFakeBoldText(true);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        paint.setTextSize(bounds.height() * 0.8f);
        float width = paint.measureText(text);
        if (width > bounds.width()) {
            paint.setTextSize(paint.getTextSize() * bounds.width() / width);
            width = paint.measureText(text);
        }
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        float x = horizontal == Gravity.LEFT ? bounds.left
                : horizontal == Gravity.RIGHT ? bounds.right - width : bounds.exactCenterX() - width / 2;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        float y = vertical == Gravity.TOP ? bounds.top - metrics.ascent
                : vertical == Gravity.BOTTOM ? bounds.bottom - metrics.descent
                : bounds.exactCenterY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        paint.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
