/*
 * Image view that clips its drawing to a rounded rectangle inside its padding once setCornerRadii
 * has been called, and until then draws like a plain AppCompatImageView. setCornerRadii allocates
 * the path, the radii array and the bounds, and onDraw reuses them on every frame.
 */
package com.alvevel.phonics.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CornerImageView2 extends AppCompatImageView {

    private Path clipPath;
    private float[] cornerRadii;
    private RectF bounds;

    /**
     * Each corner gets the same x and y radius. The array order (top-left, top-right,
     * bottom-right, bottom-left) is the order Path.addRoundRect reads.
     */
    public void setCornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        clipPath = new Path();

        this.cornerRadii = new float[8];
        cornerRadii[0] = cornerRadii[1] = topLeft;
        cornerRadii[2] = cornerRadii[3] = topRight;
        cornerRadii[4] = cornerRadii[5] = bottomRight;
        cornerRadii[6] = cornerRadii[7] = bottomLeft;

        bounds = new RectF();

        invalidate();
        // On API levels up to JELLY_BEAN_MR2 the view is drawn in a software layer, so the path
        // clip in onDraw can take effect.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // clipPath stays null until setCornerRadii runs, so this check also keeps bounds and
        // cornerRadii from being used while null.
        if (null == clipPath) {
            super.onDraw(canvas);
            return;
        }

        // Bounds are recomputed on every draw, so changes in size or padding are followed.
        bounds.set(
                this.getPaddingLeft() + 0,
                this.getPaddingTop() + 0,
                this.getWidth() - this.getPaddingRight(),
                this.getHeight() - this.getPaddingBottom());


        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CCW);
        // If the canvas rejects path clipping, the exception is dropped and the image is drawn
        // without the clip.
        try {
            canvas.clipPath(clipPath);
        } catch (UnsupportedOperationException unSupport) {
        }
        super.onDraw(canvas);
    }

    public CornerImageView2(Context context) {
        super(context);
        new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    public CornerImageView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }

    public CornerImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    }
}
