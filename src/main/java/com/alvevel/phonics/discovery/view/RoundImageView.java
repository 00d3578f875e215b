/*
 * Image view that rounds all four corners to half its width each time its size changes. A square
 * view therefore draws as a circle.
 */
package com.alvevel.phonics.discovery.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alvevel.business.widget.CornerImageView;

public class RoundImageView  extends CornerImageView {


    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the width is used for every corner. For example, a 120-pixel-wide view gets a
        // radius of 60.
        int radius = w / 2;
        setCornerRadii(radius,radius,radius,radius);
        invalidate();
    }
}
