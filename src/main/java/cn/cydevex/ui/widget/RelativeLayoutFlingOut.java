package cn.cydevex.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The root layout of a screen that closes when flung out to the right: a quick rightward swipe
 * that starts near the left edge finishes the activity.
 */
public class RelativeLayoutFlingOut extends RelativeLayout {

    private final GestureDetector detector;

    public RelativeLayoutFlingOut(Context context) {
        this(context, null);
    }

    public RelativeLayoutFlingOut(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeLayoutFlingOut(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final float density = context.getResources().getDisplayMetrics().density;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = Math.abs(e2.getY() - e1.getY());
                if (e1.getX() < getWidth() / 3f && dx > 100 * density && dx > 2 * dy
                        && velocityX > 800 * density) {
                    Activity activity = findActivity();
                    if (activity != null) {
                        activity.finish();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private Activity findActivity() {
        return com.alvevel.phonics.util.ContextUtil.getActivity(getContext());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
