/*
 * Clips an image view to a rectangle whose four corner radii are set separately. Until
 * setCornerRadii is called, it draws exactly like AppCompatImageView. After that, each onDraw
 * rebuilds a rounded-rectangle path at the current size and clips the canvas to it before the
 * image is drawn.
 */
package com.alvevel.business.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class CornerImageView extends AppCompatImageView {

    private Path clipPath;
    private float[] radii;
    private android.graphics.RectF bounds;

    private PorterDuffXfermode xfer = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    public CornerImageView(Context context) {
        super(context);
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadii(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius){

        clipPath = new Path();
        // Path radii take one x,y pair per corner, clockwise from top-left, so each value is
        // repeated to make circular corners.
        radii = new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        bounds = new android.graphics.RectF();
        invalidate();

        //API 18及以下改用软件层绘制
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2){
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipPath == null){
            super.onDraw(canvas);
            return;
        }

        // Rebuilt on every draw, so size changes are followed without a separate size callback.
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radii, Path.Direction.CCW);
        try {
            // A failed clip is swallowed, and the image is then drawn with square corners.
            canvas.clipPath(clipPath);
        } catch (UnsupportedOperationException e) {

        }

        super.onDraw(canvas);
    }
}
