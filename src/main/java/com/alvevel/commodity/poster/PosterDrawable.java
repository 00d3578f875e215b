/*
 * Composes a poster on a canvas: the foreground bitmap is drawn centred at the surface size from
 * posterInfo, then the background bitmap is stretched over the whole canvas on top of it, and the
 * posterId is written at the point given by scaleX and scaleY as fractions of the canvas. Text
 * colour comes from parsing posterInfo.title, and the intrinsic size from posterWidth and
 * posterHeight.
 */
package com.alvevel.commodity.poster;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.AppUtils;

public class PosterDrawable extends Drawable {
    private final Paint textPaint;
    private final Rect bounds;
    private final MakePosterActivity.ShareInfo2 posterInfo;
    private final Bitmap backgroundBitmap;
    private final Bitmap foregroundBitmap;

    public PosterDrawable(Bitmap foregroundBitmap, Bitmap backgroundBitmap, MakePosterActivity.ShareInfo2 posterInfo) {
        this.foregroundBitmap = foregroundBitmap;
        this.backgroundBitmap = backgroundBitmap;
        this.posterInfo = posterInfo;
        bounds = new Rect();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(AppUtils.dpToPx(18.0F, AppContextHolder.getContext()));
        // -1 is opaque white, kept when title is not a colour string.
        int color = -1;
        try {
            color = Color.parseColor(this.posterInfo.title);
        } catch (Exception ex) {

        }
        textPaint.setColor(color);
    }

    /**
     * Offset from a vertical centre to the baseline: with ascent -20 and descent 5, 25/2 - 5 gives
     * 7 after truncation, so adding it to y centres the text on y.
     */
    private int textBaselineOffset(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        return (int) (textHeight / 2 - fm.descent);
    }

    /**
     * The int accumulator truncates at each step: widths 10.6 and 10.6 give 10, then 20.
     */
    private int measureTextWidth(String text, Paint paint) {
        float[] width = new float[text.length()];
        paint.getTextWidths(text, width);
        int textWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            textWidth += width[i];
        }
        return textWidth;
    }


    @Override
    public void draw(@NonNull Canvas canvas) {

        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Centres the foreground: on a 1000-wide canvas with surfaceWidth 600, left is 200 and
        // right 800.
        bounds.left = (canvas.getWidth() - posterInfo.surfaceWidth) / 2;
        bounds.top = (canvas.getHeight() - posterInfo.surfaceHeight) / 2;
        bounds.right = bounds.left + posterInfo.surfaceWidth;
        bounds.bottom = bounds.top + posterInfo.surfaceHeight;
        canvas.drawBitmap(foregroundBitmap, null, bounds, null);

        bounds.left = 0;
        bounds.top = 0;
        bounds.right = canvas.getWidth();
        bounds.bottom = canvas.getHeight();
        // Drawn after the foreground, so it covers it wherever the background is opaque.
        canvas.drawBitmap(backgroundBitmap, null, bounds, null);

        int textWidth = measureTextWidth(String.valueOf(posterInfo.posterId), textPaint);

        int x = (int) ((canvas.getWidth() * posterInfo.scaleX));
        int y = (int) (canvas.getHeight() * posterInfo.scaleY) + textBaselineOffset(textPaint);
        // Shifts the origin so the text is centred horizontally on x with its baseline at y.
        canvas.translate(x - textWidth / 2, y);
        canvas.drawText(String.valueOf(posterInfo.posterId), 0, 0, textPaint);

    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public int getIntrinsicHeight() {
        return posterInfo.posterHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return posterInfo.posterWidth;
    }
}
