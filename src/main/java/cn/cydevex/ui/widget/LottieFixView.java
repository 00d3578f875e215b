package cn.cydevex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;

/**
 * A LottieAnimationView that survives a broken frame: an exception while drawing (a recycled
 * bitmap, a composition swapped mid-frame) stops the animation instead of crashing the app.
 */
public class LottieFixView extends LottieAnimationView {

    private static final String TAG = "LottieFixView";

    public LottieFixView(Context context) {
        super(context);
    }

    public LottieFixView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieFixView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            Log.e(TAG, "draw failed", e);
            cancelAnimation();
        }
    }
}
