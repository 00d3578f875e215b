/*
 * Draws an image view with independently rounded corners. setCornerRadii builds a
 * rounded-rectangle shape. onDraw then renders the normal image into an offscreen layer and
 * composites a mask bitmap of that shape over it in DST_IN mode, which keeps image pixels only
 * where the mask is opaque. Mask bitmaps are shared by all instances through a static map, so
 * views with the same size and radii reuse one bitmap.
 */
package com.obvalia.daltenix.base.ui;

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

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BookCornerImageView extends AppCompatImageView {

    // mask bitmaps cached by their width, height and corner radii
    private static Map<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Holds eight values, an x and a y radius for each corner clockwise from top-left, as
     * RoundRectShape expects. The array is also part of the mask cache key.
     */
    private float[] cornerRadii;

    private final PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private Paint paint = new Paint();
    private ShapeDrawable cornerDrawable;
    private Rect clipRect = new Rect();

    /**
     * The key combines size and radii. For example, a 200x235 view with every radius 8 gives
     * "200x235[8.0, 8.0, 8.0, 8.0, 8.0, 8.0, 8.0, 8.0]". On a miss the drawable is rendered once
     * and stored.
     */
    private Bitmap loadCachedBitmap(Drawable drawable) {
        String key = drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight() + Arrays.toString(cornerRadii);
        if (bitmapCache.get(key) != null) {
            return bitmapCache.get(key);
        } else {
            Bitmap bmp = ImageUtils.drawableToBitmap(drawable);
            bitmapCache.put(key, bmp);
            return bmp;
        }
    }

    public BookCornerImageView(Context context) {
        super(context);
        init();
    }

    public BookCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BookCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setXfermode(xfermode);
    }

    public void setCornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        cornerDrawable = new ShapeDrawable();
        cornerRadii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        RoundRectShape round = new RoundRectShape(cornerRadii, null, null);
        cornerDrawable.setShape(round);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without radii the view draws as a plain image view.
        if (cornerDrawable == null) {
            super.onDraw(canvas);
        } else {
            canvas.drawARGB(0, 255, 255, 255);

            // The layer confines the DST_IN mask to this view's own pixels. Masking directly on
            // the canvas would also cut into whatever was drawn beneath the view.
            int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);
            // Sizes the mask to the full canvas so the cache key holds its width and height.
            cornerDrawable.setIntrinsicWidth(canvas.getWidth());
            cornerDrawable.setIntrinsicHeight(canvas.getHeight());
            cornerDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            Bitmap bmp = loadCachedBitmap(cornerDrawable);
            if (bmp != null) {
                clipRect.top = 0;
                clipRect.left = 0;
                clipRect.right = canvas.getWidth();
                clipRect.bottom = canvas.getHeight();
                canvas.drawBitmap(bmp, clipRect, clipRect, paint);
            }
            // Composites the masked layer back onto the canvas.
            canvas.restoreToCount(saveCount);
        }
    }
}
