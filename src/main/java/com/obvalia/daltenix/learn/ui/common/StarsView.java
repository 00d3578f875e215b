/*
 * Draws three stars in a row, lit or empty, and can play them in one after another. setStars
 * stores the lit count and resets every star to fully shown at normal size. With animation, a 725
 * ms linear ValueAnimator writes animatedProgress on each frame. updateStarStates turns that
 * progress into a per-star alpha and scale in starAlphas and starScales, and onDraw paints from
 * those arrays. onMeasure sizes the view from the star icon so that a star enlarged to 1.2x still
 * fits.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

import app.media.ScreenUtils2;
import module.picturebook.core.IconRes;

/**
 * 星星评估组件 - 实现淡入 + 缩放动画
 *
 */
public class StarsView extends View {

    private Drawable starIcon;
    private Drawable emptyStarIcon;
    /**
     * Gap between stars, 2dp, added to the icon width to step from one star to the next.
     */
    private int starSpacing;
    /**
     * Stars with index below this use the lit icon and the rest use the empty icon. The value is
     * not clamped, so a count above 3 lights all stars and zero or a negative value lights none.
     */
    private int starCount; // 点亮的星星数量
    private int totalStars; // 总星星数量

    private ValueAnimator progressAnimator; // 状态转换动画

    private int animatedProgress; // 动画进度（0-725）

    // 每颗星星的当前状态
    private int[] starAlphas;
    private float[] starScales;

    public StarsView(Context context) {
        super(context);
        init();
    }

    public StarsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StarsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        Context context = getContext();
        int baseSize = ScreenUtils2.dpToPx(2.0F, context);

        starSpacing = baseSize;

        Drawable drawable = context.getResources().getDrawable(IconRes.icon_star);
        starIcon = drawable;
        // Bounds start at the origin, so onDraw places each star through canvas translation rather
        // than by moving the bounds.
        starIcon.setBounds(0, 0, starIcon.getIntrinsicWidth(), starIcon.getIntrinsicHeight());

        Drawable drawableEmpty = context.getResources().getDrawable(IconRes.icon_no_star);
        emptyStarIcon = drawableEmpty;
        emptyStarIcon.setBounds(0, 0, emptyStarIcon.getIntrinsicWidth(), emptyStarIcon.getIntrinsicHeight());

        // 初始化最多3颗星的状态
        totalStars = 3;
        starAlphas = new int[totalStars];
        starScales = new float[totalStars];
    }

    /**
     * 根据当前 progress 更新每颗星星的 alpha 和 scale
     */
    private void updateStarStates() {
        // Each star fades in over 200 ms while growing from 0 to 1.2x, then shrinks back to 1.0x
        // over 125 ms. Star i starts at 200*i ms. For example, at p=300 star 0 has scale
        // 1.2-(100/125)*0.2=1.04, and star 1 has alpha (100/200)*255=127 and scale 0.6.
        int p = animatedProgress;

        if (p < 200) {
            // 第一颗星：淡入 + 放大 (0-200ms)
            starAlphas[0] = (int) ((p / 200f) * 255);
            starScales[0] = (p / 200f) * 1.2f;

            // 其他星还没开始
            starAlphas[1] = 0;
            starScales[1] = 0.0f;
            starAlphas[2] = 0;
            starScales[2] = 0.0f;

        } else if (p < 325) {
            // 第一颗星：缩小回去 (200-325ms)
            starAlphas[0] = 255;
            starScales[0] = 1.2f - ((p - 200f) / 125f) * 0.2f;

            // 第二颗星：淡入 + 放大 (200-400ms)
            starAlphas[1] = (int) (((p - 200f) / 200f) * 255);
            starScales[1] = ((p - 200f) / 200f) * 1.2f;

            // 第三颗星还没开始
            starAlphas[2] = 0;
            starScales[2] = 0.0f;

        } else if (p < 400) {
            // 第一颗星：保持最终状态
            starAlphas[0] = 255;
            starScales[0] = 1.0f;

            // 第二颗星：继续淡入 + 放大 (200-400ms)
            starAlphas[1] = (int) (((p - 200f) / 200f) * 255);
            starScales[1] = ((p - 200f) / 200f) * 1.2f;

            // 第三颗星还没开始
            starAlphas[2] = 0;
            starScales[2] = 0.0f;

        } else if (p < 525) {
            // 第一颗星保持最终状态
            starAlphas[0] = 255;
            starScales[0] = 1.0f;

            // 第二颗星：缩小回去 (400-525ms)
            starAlphas[1] = 255;
            starScales[1] = 1.2f - ((p - 400f) / 125f) * 0.2f;

            // 第三颗星：淡入 + 放大 (400-600ms)
            starAlphas[2] = (int) (((p - 400f) / 200f) * 255);
            starScales[2] = ((p - 400f) / 200f) * 1.2f;

        } else if (p < 600) {
            // 前两颗星保持最终状态
            starAlphas[0] = 255;
            starScales[0] = 1.0f;
            starAlphas[1] = 255;
            starScales[1] = 1.0f;

            // 第三颗星：继续淡入 + 放大 (400-600ms)
            starAlphas[2] = (int) (((p - 400f) / 200f) * 255);
            starScales[2] = ((p - 400f) / 200f) * 1.2f;


        } else {
            // 前两颗星保持最终状态
            starAlphas[0] = 255;
            starScales[0] = 1.0f;
            starAlphas[1] = 255;
            starScales[1] = 1.0f;
            // 第三颗星：缩小回去
            starAlphas[2] = 255;
            // At the final value, 725, this gives 1.2-(125/125)*0.2=1.0, so all three stars finish
            // at normal size.
            starScales[2] = 1.2f - ((p - 600f) / 125f) * 0.2f;
        }
    }

    /**
     * 启动状态转换动画
     */
    private void startAnimation() {
        int totalDuration = 725;

        // The animated int is used directly as milliseconds because the duration equals the end
        // value and the interpolator is linear.
        progressAnimator = ValueAnimator.ofInt(0, totalDuration);
        progressAnimator.setDuration(totalDuration);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedProgress = (int) animation.getAnimatedValue();
                updateStarStates();
                invalidate();
            }
        });
        progressAnimator.start();
    }

    /**
     * 重置所有星星状态
     */
    private void resetStars() {
        // Cancelling before replacing the animator stops an earlier run from writing stale states
        // into the shared arrays.
        if (progressAnimator != null) {
            // 停止旧动画
            if (progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }
            progressAnimator = null;
        }

        // Full alpha and scale 1 show the final state at once, which is all that is shown when
        // setStars is called without animation.
        for (int i = 0; i < starAlphas.length; i++) {
            starAlphas[i] = 255;
            starScales[i] = 1f;
        }

        invalidate();
    }

    /**
     * 设置星星数量并触发动画
     *
     * @param count 点亮的星星数量
     */
    public void setStars(int count, boolean animated) {
        this.starCount = count;
        resetStars();

        if (animated) {
            startAnimation();
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A third of the icon size is left as a margin on the left and top, so a star scaled to
        // 1.2x around its centre, which grows by 0.1 icon width on each side, is not clipped.
        int x = starIcon.getIntrinsicWidth() / 3;
        int y = starIcon.getIntrinsicHeight() / 3;
        float pivotX = starIcon.getIntrinsicWidth() / 2f;
        float pivotY = starIcon.getIntrinsicHeight() / 2f;

        for (int i = 0; i < totalStars; i++) {
            // 遇到完全透明的星星即停止绘制
            if (starAlphas[i] == 0) {
                break;
            }

            canvas.save();
            canvas.translate(x, y);
            canvas.scale(starScales[i], starScales[i], pivotX, pivotY);
            if (i < starCount) {
                starIcon.setAlpha(starAlphas[i]);
                starIcon.draw(canvas);
            } else {
                emptyStarIcon.setAlpha(starAlphas[i]);
                emptyStarIcon.draw(canvas);
            }

            canvas.restore();

            // The step uses the lit icon's width for both icons, so the two drawables are expected
            // to be the same size.
            x += starSpacing + starIcon.getIntrinsicWidth();

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored. For a 30 px icon with 6 px spacing, width is
        // 90+12+15=117 and height is 30+20=50, leaving room to the right and below for the 1.2x
        // scale.
        int width = starIcon.getIntrinsicWidth() * totalStars
                + starSpacing * (totalStars - 1) + starIcon.getIntrinsicWidth() / 2;
        int height = starIcon.getIntrinsicHeight() + starIcon.getIntrinsicHeight() * 2 / 3;

        setMeasuredDimension(width, height);
    }
}
