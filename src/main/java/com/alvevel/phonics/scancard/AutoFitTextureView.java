/*
 * Texture view that, once a ratio width and height are both non-zero, shrinks one measured side so
 * the view keeps that proportion inside the space its parent offers. With either ratio part at
 * zero it keeps the offered size unchanged.
 */
package com.alvevel.phonics.scancard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

public class AutoFitTextureView extends TextureView {
    private int ratioWidth = 0;
    private int ratioHeight = 0;

    public AutoFitTextureView(Context context) {
        this(context, (AttributeSet)null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (0 != this.ratioWidth && 0 != this.ratioHeight) {
            // Compares the offered width with the width the full height would need. For example,
            // 1080x1920 offered at 3:4 needs 1920*3/4 = 1440 wide; 1080 is smaller, so the height
            // becomes 1080*4/3 = 1440. The integer division truncates.
            if (width < height * this.ratioWidth / this.ratioHeight) {
                this.setMeasuredDimension(width, width * this.ratioHeight / this.ratioWidth);
            } else {
                this.setMeasuredDimension(height * this.ratioWidth / this.ratioHeight, height);
            }
        } else {
            this.setMeasuredDimension(width, height);
        }

    }
}
