/*
 * A text view that draws a thick coloured band under its text, both rotated 30 degrees
 * counterclockwise about the bottom-left corner. The band's colour comes from the level passed to
 * setLevel, and until a level is set only the tilted text is drawn.
 */
package com.obvalia.daltenix.talentshow.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import app.daltenix.model.LevelInfo;
import app.media.ScreenUtils2;

public class TalentShowLevelTextView extends AppCompatTextView {

    /**
     * -1 means no level has been set, and no band is drawn.
     */
    private int level = -1;
    private Paint paint;
    private int strokeWidth;

    private void initPaint() {
        paint = new Paint();
        // The band is 14 dp thick; drawing it half this height above the bottom edge keeps the
        // whole stroke inside the view before rotation.
        strokeWidth = ScreenUtils2.dpToPx(14, getContext());
        paint.setStrokeWidth(strokeWidth);
        setGravity(Gravity.CENTER | Gravity.BOTTOM);
    }

    public TalentShowLevelTextView(Context context) {
        super(context);
        initPaint();
    }

    public TalentShowLevelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TalentShowLevelTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        // The rotation is applied before both the band and super.onDraw, so the text tilts with
        // it, and pivoting at (0, height) keeps the bottom-left corner fixed.
        canvas.rotate(-30, 0, height);

        if (this.level != -1) {
            paint.setColor(LevelInfo.getColorForLevel(getContext(), level));
            // The line runs to twice the width, and it is drawn before super.onDraw so the text
            // sits on top of it.
            canvas.drawLine(0, height - strokeWidth / 2, width * 2, height - strokeWidth / 2, paint);
        }

        super.onDraw(canvas);
    }

    /**
     * Stores the level and invalidates, so onDraw repaints the band in that level's colour.
     */
    public void setLevel(int level) {
        this.level = level;
        this.invalidate();
    }
}
