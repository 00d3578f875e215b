/*
 * Draws an image view whose four corners can each have their own radius, by masking the normal
 * image drawing with a rounded-rectangle bitmap. Until setCornerRadii is called, onDraw draws as a
 * plain image view. On each draw the image goes into an offscreen layer, the mask for the canvas
 * size is drawn over it with DST_IN so that only pixels under the shape remain, and the layer is
 * then restored onto the canvas.
 */
package com.alvevel.phonics.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obvalia.utils.ImageUtils;

import java.util.HashMap;
import java.util.Map;

public class PhBookCornerImageView extends AppCompatImageView {

    private ShapeDrawable cornerShape;
    /**
     * DST_IN keeps the already-drawn image only where the mask has alpha, which cuts the image to
     * the rounded shape.
     */
    private final PorterDuffXfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Paint paint = new Paint();
    private Rect bounds = new Rect();

    public PhBookCornerImageView(Context context) {
        super(context);
        init();
    }

    public PhBookCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhBookCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Holds the mask for this view's current size and corner radii only.
     */
    private Map<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
    private int cachedWidth;
    private int cachedHeight;

    /**
     * The cache is cleared whenever the size changes, so it holds at most one mask. Its key is
     * width*height, for example 300×200 → 60000.
     */
    private Bitmap getCachedBitmap(Drawable shape) {
        if (shape.getIntrinsicWidth() != cachedWidth || shape.getIntrinsicHeight() != cachedHeight) {
            bitmapCache.clear();
            cachedWidth = shape.getIntrinsicWidth();
            cachedHeight = shape.getIntrinsicHeight();
        }
        int key = shape.getIntrinsicWidth() * shape.getIntrinsicHeight();
        if (bitmapCache.get(key) != null) {
            return bitmapCache.get(key);
        }
        Bitmap bitmap = ImageUtils.drawableToBitmap(shape);
        bitmapCache.put(key, bitmap);
        return bitmap;
    }

    private void init() {
        paint.setXfermode(maskXfermode);
    }

    public void setCornerRadii(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {
        cornerShape = new ShapeDrawable();
        // RoundRectShape takes eight values, an x and a y radius for each corner in the order
        // top-left, top-right, bottom-right, bottom-left; each corner gets equal x and y radii.
        RoundRectShape shape = new RoundRectShape(new float[]{topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius}, null, null);
        cornerShape.setShape(shape);
        bitmapCache.clear();
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerShape == null) {
            super.onDraw(canvas);
            return;
        }

        canvas.drawARGB(0, 255, 255, 255);
        // The offscreen layer confines the DST_IN mask to the image pixels drawn in this call, not
        // to whatever lies under the view.
        int saveCount = canvas.saveLayer(
                0,
                0,
                canvas.getWidth(),
                canvas.getHeight(),
                null,
                Canvas.ALL_SAVE_FLAG
        );

        super.onDraw(canvas);

        // getCachedBitmap keys and checks the mask by intrinsic width and height, so both are set
        // to the canvas size on every draw.
        cornerShape.setIntrinsicWidth(canvas.getWidth());
        cornerShape.setIntrinsicHeight(canvas.getHeight());
        cornerShape.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

        Bitmap cornerMaskBitmap = getCachedBitmap(cornerShape);
        if (cornerMaskBitmap != null) {
            bounds.top = 0;
            bounds.left = 0;
            bounds.right = canvas.getWidth();
            bounds.bottom = canvas.getHeight();
            canvas.drawBitmap(cornerMaskBitmap, bounds, bounds, paint);
        }

        canvas.restoreToCount(saveCount);
    }

}
