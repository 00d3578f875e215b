package cn.cydevex.ui.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * The app's loading indicator. Its look follows the app-wide {@link #style}: the plain spinner,
 * or the turning submarine picture.
 */
public class LoadingView extends FrameLayout {

    public enum Style {
        DEFAULT, SUBMARINE
    }

    /** The look of every loading view created from now on; the app sets it at start. */
    public static Style style = Style.DEFAULT;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        if (style == Style.SUBMARINE) {
            ImageView image = new ImageView(context);
            image.setImageResource(android.R.drawable.ic_popup_sync);
            RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            spin.setInterpolator(new LinearInterpolator());
            spin.setDuration(1000);
            spin.setRepeatCount(Animation.INFINITE);
            addView(image, lp);
            image.startAnimation(spin);
        } else {
            addView(new ProgressBar(context), lp);
        }
    }
}
