package com.alvevel.business.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;


/**
 * An image view that can size itself from its picture: with fill type FILL_WIDTH its height
 * follows the given width at the picture's aspect ratio; FILL_NONE (0) measures as usual.
 */
public class WidthFillImageView extends CornerImageView {

    public static final int FILL_NONE = 0;
    public static final int FILL_WIDTH = 1;

    private int fillType = FILL_NONE;

    public WidthFillImageView(Context context) {
        super(context);
    }

    public WidthFillImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidthFillImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFillType(int fillType) {
        this.fillType = fillType;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if (fillType == FILL_WIDTH && drawable != null && drawable.getIntrinsicWidth() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            setMeasuredDimension(width, height);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
