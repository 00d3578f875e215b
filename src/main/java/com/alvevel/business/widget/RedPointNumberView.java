/*
 * Count badge: a text view that paints a red circle or capsule behind white centered text and
 * appears only for positive counts. onMeasure widens the view to at least its height, so one digit
 * gets a circle, and onDraw chooses circle or capsule from the measured size. The constructor
 * starts it hidden through setData(0).
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import app.media.ScreenUtils2;
import app.ids.ColorRes2;

public class RedPointNumberView extends AppCompatTextView {
    private Paint paint = new Paint();

    public RedPointNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(getContext(), ColorRes2.text_red));
        setGravity(Gravity.CENTER);

        // Size is given in pixels after converting 12dp, so it follows screen density but not the
        // system font scale.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils2.dpToPx(12, context));
        this.setTextColor(getResources().getColor(ColorRes2.white));

        int hPadding = ScreenUtils2.dpToPx(5, context);
        int vPadding = ScreenUtils2.dpToPx(1, context);
        setPadding(hPadding, vPadding, hPadding, vPadding);
        setData(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();

        // Rounds the height down to even so halves are whole: a height of 25 draws as 24 with
        // radius 12.
        int effectivedHeith = height - height % 2;

        // Equal halves means a square-ish view; width 25 and height 24 also match (12 == 12 by
        // integer division) and get one circle of radius 12. Wider text, such as width 40 and
        // height 24, gets end circles centered at 12 and 28 joined by a rectangle from 12 to 28.
        if ((width / 2) == effectivedHeith / 2) {
            canvas.drawCircle(width / 2, effectivedHeith / 2, width / 2, paint);
        } else {
            canvas.drawCircle(effectivedHeith / 2, effectivedHeith / 2, effectivedHeith / 2, paint);
            canvas.drawCircle(width - effectivedHeith / 2, effectivedHeith / 2, effectivedHeith / 2, paint);
            canvas.drawRect(effectivedHeith / 2, 0, width - effectivedHeith / 2, effectivedHeith, paint);
        }
        // Called after the shapes so the text is painted on top of them.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        // Forcing width to at least height is what keeps single digits circular.
        this.setMeasuredDimension(Math.max(width, height), height);
    }

    /**
     * Zero or negative counts hide the badge with GONE, freeing its space; counts above 99 show
     * "99+", so 150 displays as "99+".
     */
    public void setData(int data) {
        if (data > 0) {
            if (data > 99) {
                this.setText("99+");
            } else {
                this.setText(Integer.toString(data));
            }
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
