/*
 * Text view that paints a filled circle behind its text and changes its look with selection.
 * Selected, it draws a full circle in selectedColor with bold 19dip text. Unselected, it draws a
 * smaller circle in unselectedColor with regular 16dip text. setSelectColor replaces the selected
 * colour from a colour string.
 */
package com.obvalia.daltenix.list.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.alvevel.business.widget.InteractTextView;
import com.obvalia.utils.AppContextHolder;

import app.ids.ColorRes2;
import app.media.ScreenUtils2;

public class SelectRoundTextView extends InteractTextView {

    private Paint paint;

    /**
     * Subtracted from the unselected circle's radius, leaving a gap inside the view.
     */
    public int borderWidth = ScreenUtils2.dp2px(2,
            AppContextHolder.getContext());

    /**
     * Field initializers run after the super constructor, so getContext already returns the view's
     * context here.
     */
    private int selectedColor = ContextCompat.getColor(getContext(), ColorRes2.red_ff5e5e);
    private int unselectedColor = ContextCompat.getColor(getContext(), ColorRes2.blue_88e0ff);

    public SelectRoundTextView(Context context) {
        super(context);

        initHelper();
    }

    public SelectRoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();

    }

    public SelectRoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper();

    }

    /**
     * One Paint is reused for every draw; only its colour changes.
     */
    private void initHelper() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 画外圈
        int x = getWidth() / 2;
        int y = getHeight() / 2;
        // The circle is centred, with a radius of half the smaller side. For a 64x64 view at one
        // pixel per dp the radius is 32, and unselected it becomes (int)(32/1.13) = 28 minus 2 =
        // 26.
        int radius = Math.min(x, y);

        if (isSelected()) {
            paint.setColor(selectedColor);
            canvas.drawCircle(x, y, radius, paint);
        } else {
            paint.setColor(unselectedColor);
            canvas.drawCircle(x, y, (int)(radius / 1.13) - borderWidth, paint);
        }
        // Called after the circle so the text is drawn on top of it.
        super.onDraw(canvas);

    }

    public void setSelectColor(String color){
        // Any string that parseColor rejects falls back to the red resource; invalidate then
        // redraws with the new colour.
        try {
            selectedColor = Color.parseColor(color);
        } catch (Exception e) {
            selectedColor = ContextCompat.getColor(getContext(), ColorRes2.red_ff5e5e);
        }
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            this.setTypeface(Typeface.DEFAULT_BOLD);
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        } else {
            this.setTypeface(Typeface.DEFAULT);
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
    }
}
