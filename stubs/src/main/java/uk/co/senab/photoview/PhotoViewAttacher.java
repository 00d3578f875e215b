// Stand-in for PhotoView (uk.co.senab.photoview; not on Maven Central): the zoom/tap behaviour of
// an ImageView. A single tap reports onViewTap; a double tap toggles 1x / 2x zoom around the tap;
// a pinch scales between 1x and 3x.
package uk.co.senab.photoview;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener {
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    static final float MIN_SCALE = 1f, MID_SCALE = 2f, MAX_SCALE = 3f;

    private final ImageView imageView;
    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private OnViewTapListener tapListener;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        gestures = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) tapListener.onViewTap(imageView, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(scale < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > MIN_SCALE) {
                    zoom.postTranslate(-dx, -dy);
                    apply();
                }
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                zoomTo(Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * d.getScaleFactor())), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
        view.setOnTouchListener(this);
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        tapListener = listener;
    }

    public float getScale() {
        return scale;
    }

    void zoomTo(float target, float fx, float fy) {
        if (target <= MIN_SCALE) {
            zoom.reset();
            scale = MIN_SCALE;
        } else {
            zoom.postScale(target / scale, target / scale, fx, fy);
            scale = target;
        }
        apply();
    }

    /** Drops the zoom, e.g. when a new image is set. */
    void reset() {
        zoom.reset();
        scale = MIN_SCALE;
        apply();
    }

    private void apply() {
        imageView.setImageMatrix(zoom);
        imageView.setScaleType(scale == MIN_SCALE ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.MATRIX);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        return true;
    }
}
