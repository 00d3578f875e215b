/*
 * Plays a frame animation from an array of drawable resource IDs, decoding each frame into a
 * Bitmap as it is shown. advanceFrame is the entry point. With several frames it starts an
 * ObjectAnimator that drives setFrame through each index; when that run ends, scheduleNextFrame
 * posts frameAdvancer after config.delay, which calls advanceFrame again, so the sequence repeats
 * until stopAnimation. With one frame, or after stopAnimation, the last frame is shown as a still
 * image. loadFrame reuses currentBitmap as the decode target and falls back to the app image
 * loader when decoding fails.
 */
package com.alvevel.business.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatImageView;

import com.alvevel.business.app.AppInstanceHolder;

import java.util.Arrays;

/**
 * 帧动画
 */
public class FrameImageView extends AppCompatImageView {
    /**
     * 帧动画的frame数组
     */
    private int[] frames;

    /**
     * 帧动画配置
     */
    private FrameConfig config = new FrameConfig();

    /**
     * 帧进度
     */
    private Animator animator;
    /**
     * 配置过的资源ID
     */
    private int[] frameResIds;

    /**
     * 当前的bitmap
     */
    private Bitmap currentBitmap;

    /**
     * 解析bitmap的Option
     */
    private BitmapFactory.Options decodeOptions;

    /**
     * create instance for view
     *
     * @param context context
     * @param attrs   attrs
     * @param defStyle default style
     */
    public FrameImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * create instance for view
     *
     * @param context context
     * @param attrs   attrs
     */
    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * create instance for view
     *
     * @param context context
     */
    public FrameImageView(Context context) {
        super(context);
        init();
    }

    /**
     * Posted with postDelayed between runs and kept as one field so removeCallbacks can drop the
     * pending post.
     */
    private Runnable frameAdvancer = new Runnable() {
        @Override
        public void run() {
            advanceFrame();
        }
    };

    /**
     * init some options
     */
    private void init() {
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inMutable = true;
        decodeOptions.inBitmap = currentBitmap;
        // inDensity starts at 480 to match the DENSITY_3X default of FrameConfig; setOption
        // switches it to 640 for DENSITY_4X.
        decodeOptions.inDensity = 480;
        decodeOptions.inScaled = true;
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        // Decoding scales from inDensity to the screen's dpi: a 480 px wide frame decoded at
        // inDensity 480 on a 320 dpi screen comes out 480 * 320 / 480 = 320 px wide, and at
        // inDensity 640 it comes out 240 px.
        decodeOptions.inTargetDensity = dm.densityDpi;
    }

    /**
     * 开始帧动画
     */
    private void startAnimation() {
        // A run already in progress is left alone, so repeated advanceFrame calls do not restart
        // it.
        if (animator != null) {
            return;
        }
        // setFrame indexes this snapshot rather than frames, so a setImages call during a run
        // cannot change the array that the animator's 0..n-1 range was built for.
        frameResIds = Arrays.copyOf(frames, frames.length);
        // ObjectAnimator calls setFrame(int) by reflection with values from 0 to the last index;
        // for 10 frames that is 0..9 over config.duration ms.
        animator = ObjectAnimator.ofInt(this, "frame", 0, frameResIds.length - 1);
        animator.setDuration(config.duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before scheduling so that the next advanceFrame passes the null check in
                // startAnimation and builds a new run.
                animator = null;
                scheduleNextFrame();
            }
        });
        removeCallbacks(frameAdvancer);
        animator.start();
    }

    public void showSingleFrame() {
       stopAnimation();
    }

    public void advanceFrame() {
        if (frames == null || frames.length == 0) {
            stopAnimation();
            return;
        }

        if (frames.length == 1) {
            showSingleFrame();
        } else {
            startAnimation();
        }

    }

    public void stopAnimation() {
        if (animator != null) {
            // Listeners are removed before cancel because cancel still invokes onAnimationEnd,
            // which would otherwise schedule the next run.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }

        if (frames != null && frames.length > 0) {
            // The still image is the last frame; with one frame that is index 0, which is how
            // showSingleFrame displays a setSingleImage resource.
            final int lastFrame = frames.length - 1;
            final int resId = frames[lastFrame];
            Bitmap bitmap = loadFrame(resId);
            setImageBitmap(bitmap);
        } else {
            setImageBitmap(null);
        }
        removeCallbacks(frameAdvancer);
    }

    /**
     * config must be non-null because its density is read immediately; the new inDensity affects
     * later loadFrame calls, not the frame already shown.
     */
    public void setOption(FrameConfig config) {
        this.config = config;
        if (this.config.density == Density.DENSITY_4X) {
            decodeOptions.inDensity = 640;
        } else {
            decodeOptions.inDensity = 480;
        }
    }

    /**
     * Replaces the frames, but nothing is displayed until advanceFrame or stopAnimation runs; the
     * same holds for setImages.
     */
    public void setSingleImage(int resId) {
        frames = new int[1];
        frames[0] = resId;
    }

    @SuppressWarnings("unused")
    @Keep
    public void setFrame(int frame) {
        // frameResIds is set only in startAnimation, so this depends on being called by that
        // animator with an index inside the snapshot.
        int resId = frameResIds[frame];
        Bitmap bitmap = loadFrame(resId);
        setImageBitmap(bitmap);
    }

    public void setImages(int[] resIds) {
        if (resIds == null || resIds.length == 0) {
            frames = null;
        } else {
            frames = Arrays.copyOf(resIds, resIds.length);
        }
    }

    /**
     * 加载给定的资源ID 为Bitmap
     */
    private Bitmap loadFrame(int resId) {
        Bitmap rst = null;

        try {
          // Each decode tries to write into the previous frame's bitmap. Any Throwable from
          // decoding is swallowed, and either a throw or a null result leads to the fallback
          // below.
          decodeOptions.inBitmap = currentBitmap;
          rst = BitmapFactory.decodeResource(getResources(), resId, decodeOptions);
        } catch (Throwable ignored) {
        }

        if (rst == null) {
            // inBitmap is cleared before the fallback; whatever loadBitmap returns, including
            // null, becomes currentBitmap and the next decode target.
            decodeOptions.inBitmap = null;
            rst = loadBitmap(resId);
        }

        currentBitmap = rst;
        return rst;
    }

    /**
     * 按配置的分辨率加载图片
     */
    private Bitmap loadBitmap(int resId) {
        // DENSITY_4X uses the loader's large variant; every other density uses the plain one.
        if (this.config.density == Density.DENSITY_4X) {
            return AppInstanceHolder.getInstance().getImageLoader().loadResourceBitmapLarge(getContext(), resId);
        }

        return AppInstanceHolder.getInstance().getImageLoader().loadResourceBitmap(getContext(), resId);
    }

    private void scheduleNextFrame() {
        removeCallbacks(frameAdvancer);
        // config.delay is in milliseconds; with the defaults, each 500 ms run is followed by a 200
        // ms pause before the next.
        postDelayed(frameAdvancer, config.delay);
    }

    /**
     * setOption maps DENSITY_3X to inDensity 480 and DENSITY_4X to 640.
     */
    enum Density {
        DENSITY_3X,
        DENSITY_4X
    }

    /**
     * A non-static inner class, so callers create it through a FrameImageView instance. duration
     * is read when a run starts, delay when the next run is scheduled, and density in setOption
     * and loadBitmap.
     */
    public class FrameConfig {
        public FrameConfig() {
            LinearInterpolator interpolator = new LinearInterpolator();
        }

        /**
         * frame动画运行时间
         */
        public int duration = 500;

        /**
         * frame动画两次运行时间之间的delay
         */
        public int delay = 200;

        /**
         * 需要加载的资源的分辨率
         */
        public Density density = Density.DENSITY_3X;
    }
}
