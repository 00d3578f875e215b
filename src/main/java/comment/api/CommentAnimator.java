/*
 * Static helpers that animate a pull-to-stretch header and a loading spinner. startRotation spins
 * a view without end, resizeView and pullBack follow a drag offset by resizing, shifting or
 * rotating views, and animateToSize eases them back to a target size with zero offsets.
 * animateTranslation slides a view vertically. Only the rotation animator is kept as shared static
 * state, and both startRotation and animateTranslation cancel any spin already running.
 */
package comment.api;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * rotateAnimator is one static field, so a second startRotation cancels and replaces the first.
 */
public class CommentAnimator {

    private static ObjectAnimator rotateAnimator;

    public static void startRotation(View view) {
        // Starting from the view's current angle keeps a restarted spin from jumping back to 0;
        // each 1000 ms cycle turns it a full 360 degrees.
        final float begin = view.getRotation();
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        rotateAnimator = ObjectAnimator.ofFloat(view, "rotation", begin, begin + 360);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // RESTART with INFINITE replays the begin to begin+360 pass until it is cancelled, and
        // because both ends look the same, the jump back is not visible.
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.start();
    }

    public static void resizeView(View view, View root, int initHeight, int initWidth, int offsetY, int maxWidth) {
        if (view == null) {
            return;
        }
        // growth is damped by pow(offset, 0.9) and capped at maxWidth
        int height = Math.min(maxWidth + initHeight, ((int) Math.pow(offsetY, 0.9)) + initHeight);
        // Width keeps the starting aspect ratio. With initHeight 200, initWidth 400, offsetY 100
        // and a large maxWidth, pow(100, 0.9) is about 63, so height is 263 and width is
        // 263/200*400 = 526. A negative offsetY makes pow return NaN, which casts to 0 and leaves
        // the initial size.
        int width = (int) (((float) height / (float) initHeight) * initWidth);
        view.getLayoutParams().height = height;
        view.getLayoutParams().width = width;
        // Half of the added width (63 in the example) moves the view left so it grows evenly
        // around its centre; when the parent is a RelativeLayout, no shift is applied.
        int translate = (width - initWidth) / 2;
        view.setTranslationX(-(view.getParent() != null && view.getParent() instanceof RelativeLayout ? 0 : translate));
        // The root moves down by the height gained (63 in the example), so the content below
        // follows the stretched view.
        root.setTranslationY(height - initHeight);
        view.requestLayout();
        root.requestLayout();

    }

    public static void pullBack(View root, int offsetY, int initHeight, int maxWidth) {
        if (root == null) {
            return;
        }
        // Uses the same damping as resizeView. The root starts hidden at -initHeight and slides
        // down by diff, capped at maxWidth, while its rotation grows with diff and has no cap.
        // With offsetY 100, initHeight 200 and maxWidth 150: diff is 63, translationY is -137 and
        // rotation is 63.
        int diff = (int)Math.pow(offsetY, 0.9);
        root.setTranslationY(-initHeight + Math.min(maxWidth, diff));
        root.setRotation(diff);
        root.requestLayout();
    }

    public static void animateToSize(final View view, final View root, final int height, final int width) {
        if (view == null) {
            return;
        }
        // Four animators run together. They take height and width from the current layout params
        // to the targets, and take the view's X shift and the root's Y shift to 0, undoing what
        // resizeView set.
        ValueAnimator animator1 = ValueAnimator.ofInt(view.getLayoutParams().height, height);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final int value = (int) valueAnimator.getAnimatedValue();
                // The height and width listeners only write layout params; the requestLayout calls
                // in the two translation listeners of the same set make those changes take effect.
                view.getLayoutParams().height = value;
            }
        });
        ValueAnimator animator2 = ValueAnimator.ofInt(view.getLayoutParams().width, width);
        animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final int value = (int) valueAnimator.getAnimatedValue();
                view.getLayoutParams().width = value;
            }
        });
        ValueAnimator animator3 = ValueAnimator.ofInt((int) view.getTranslationX(), 0);
        animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final int value = (int) valueAnimator.getAnimatedValue();
                view.setTranslationX(value);
                view.requestLayout();
            }
        });
        ValueAnimator animator4 = ValueAnimator.ofInt((int) root.getTranslationY(), 0);
        animator4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                final int value = (int) valueAnimator.getAnimatedValue();
                root.setTranslationY(value);
                root.requestLayout();
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new FastOutSlowInInterpolator());
        // Both the duration and the interpolator are set on the set, so all four children share
        // 100 ms and the same easing.
        set.setDuration(100);
        set.play(animator1).with(animator2).with(animator3).with(animator4);
        set.start();
    }

    public static void animateTranslation(View view, int translation, Animator.AnimatorListener listener) {
        // The spin is stopped before the slide begins. The target is the negated translation, so a
        // positive value moves the view up over 500 ms, and listener receives the animator's
        // lifecycle events.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), -translation);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(listener);
        animator.start();
    }
}
