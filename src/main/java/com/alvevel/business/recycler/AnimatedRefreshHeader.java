/*
 * Shows a submarine animation in a pull-to-refresh header, in one of two modes chosen once from
 * the boolean preference "read_animation_use". When it is true, the constructor builds a looping
 * AnimationDrawable from the nine frames and sets it as the image view's background, and
 * start/stop drive that drawable. When it is false, a Runnable posted on the image view every 100
 * ms swaps the image through nextFrame, and start/stop post or remove it. Callers create the
 * header with its container, then call startAnimation and stopAnimation around a refresh, with
 * resetFrame and setVisible between refreshes.
 */
package com.alvevel.business.recycler;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import com.obvalia.utils.AppPreferences;

import com.alvevel.phonics.course.DrawableRes2;
import network.error.Layouts;
import com.alvevel.phonics.base.ViewIds;

public class AnimatedRefreshHeader {
    private ImageView imageView;
    private ViewGroup rootView;
    private AnimationDrawable animation;
    private final String logTag = "tag5";

    /**
     * Frame table shared by both modes: the drawable adds each entry for 100 ms, and the manual
     * loop cycles through it with nextFrame.
     */
    private int[] frameResIds = {
            DrawableRes2.submarine_01,
            DrawableRes2.submarine_02,
            DrawableRes2.submarine_03,
            DrawableRes2.submarine_04,
            DrawableRes2.submarine_05,
            DrawableRes2.submarine_06,
            DrawableRes2.submarine_07,
            DrawableRes2.submarine_08,
            DrawableRes2.submarine_09
    };

    /**
     * Position of the frame the manual loop shows last; it starts at 0, so the first tick moves on
     * to the second frame.
     */
    private int frameIndex = 0;

    /**
     * Set once in the constructor and never changed afterwards, so every later method branches the
     * same way for this object's lifetime.
     */
    boolean animationEnabled = false;

    /**
     * Manual-mode tick: shows the next frame, then reposts itself on the image view's handler, so
     * it keeps running every 100 ms until stopAnimation removes it.
     */
    private Runnable frameSwitcher = new Runnable() {
        @Override
        public void run() {
            imageView.setImageResource(nextFrame());
            imageView.postDelayed(frameSwitcher, 100);
        }
    };

    public AnimatedRefreshHeader(ViewGroup container) {
        // Inflates with attachToRoot true, so both lookups below search the container, which now
        // holds the inflated header.
        LayoutInflater.from(container.getContext()).inflate(Layouts.picbase_recyclerview_refresh_head, container, true);
        imageView = container.findViewById(ViewIds.img_head);
        rootView = container.findViewById(ViewIds.vg_root);
        animationEnabled = AppPreferences.getBoolean("read_animation_use", false);
        if (animationEnabled) {
            Log.i(logTag, "进行背景设置");
            animation = new AnimationDrawable();
            for (int resId : frameResIds) {
                animation.addFrame(imageView.getContext().getResources().getDrawable(resId), 100);
            }
            animation.setOneShot(false);
            imageView.setBackground(animation);
            // The drawable is built here but stays hidden until startAnimation makes the view
            // visible.
            imageView.setVisibility(View.INVISIBLE);
        } else {
            resetFrame();
        }
    }

    /**
     * Advances and wraps the index. For example, from 8 it becomes 9, which equals the table
     * length of 9, so it goes back to 0 and submarine_01 is returned.
     */
    private int nextFrame() {
        frameIndex++;
        if (frameIndex >= frameResIds.length) {
            frameIndex = 0;
        }
        return frameResIds[frameIndex];
    }

    public void resetFrame() {
        imageView.setVisibility(View.INVISIBLE);
        if (!animationEnabled) {
            // Only the manual mode sets the image, because in the animated mode the frames are
            // drawn as the background.
            imageView.setImageResource(frameResIds[0]);
        }
    }

    public void setRootBackground(@ColorInt int color) {
        rootView.setBackgroundColor(color);
    }

    public void setVisible(boolean visible) {
        imageView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void startAnimation() {
        if (animationEnabled) {
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }
            if (animation != null) {
                animation.start();
                Log.i(logTag, "开始做动画");
            }
        } else {
            // Removing any pending tick first keeps repeated starts from running two loops side by
            // side, which would switch frames twice as often.
            imageView.removeCallbacks(frameSwitcher);
            imageView.postDelayed(frameSwitcher, 100);
        }

    }

    public void stopAnimation() {
        if (animationEnabled) {
            // In the animated mode the view is hidden only when the drawable was actually running;
            // the manual branch below hides the view and cancels the tick every time.
            if (animation != null && animation.isRunning()) {
                animation.stop();
                if (imageView != null) {
                    imageView.setVisibility(View.INVISIBLE);
                }
                Log.i(logTag, "结束做动画");
            }
        } else {
            imageView.setVisibility(View.INVISIBLE);
            imageView.removeCallbacks(frameSwitcher);
        }
    }
}
