package com.alvevel.business.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of round dots, the current one white and the others grey, centred in the view.
 */
public class RoundDotIndicatorView extends View implements BannerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int index;
    private int count;

    public RoundDotIndicatorView(Context context) {
        super(context);
    }

    public RoundDotIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundDotIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIndex(int index, int count) {
        this.index = index;
        this.count = count;
        invalidate();
    }

    @Override
    public void updateIndicator(int currentIndex, int count) {
        setIndex(currentIndex, count);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 1) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float gap = 8 * density;
        float total = count * radius * 2 + (count - 1) * gap;
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == index ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + gap;
        }
    }
}
