/*
 * Draws an end-of-session panel with three parts: a background image shifted down by a fraction of
 * a star's height, a row of three star slots centred along the top, and the score in white bold
 * text over the lower part of the background. Every constructor calls initResources, which loads
 * and bounds the three drawables and sets up the paint. setScoreAndStars stores the values and
 * redraws. onMeasure sizes the view so the stars overlap the top edge of the background.
 */
package com.obvalia.daltenix.learn.ui.end;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.obvalia.utils.AppUtils;

import app.module.daltenix.R;

/**
 * 显示积分和星星的视图
 */
public class PublishScoreView extends View {

    private Paint paint;
    private Drawable bgDrawable;
    private Drawable starDrawable;
    private Drawable noneStarDrawable;

    private int score;
    private int starCount;

    //背景相对星星高度的下移比例
    private float scaleRatio = 0.6f;

    public PublishScoreView(Context context) {
        super(context);

        initResources();
    }

    public PublishScoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initResources();
    }

    public PublishScoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initResources();
    }

    private void drawBackground(Canvas canvas) {
        canvas.save();
        // Shifts the background down by 0.6 of a star height, the same amount onMeasure adds to
        // the height, so the top of each star sits above the background.
        canvas.translate(0, starDrawable.getIntrinsicHeight() * scaleRatio);

        bgDrawable.draw(canvas);

        canvas.restore();
    }

    private void drawStars(Canvas canvas) {
        canvas.save();
        // Centres a row of three star-wide slots using integer division, e.g. canvas width 300 and
        // star width 80 give (300 - 240) / 2 = 30.
        canvas.translate((canvas.getWidth() - (starDrawable.getIntrinsicWidth() * 3)) / 2, 0);
        for (int i = 0; i < 3; ++i) {
            // The first starCount slots get the filled star and the rest get the empty star; each
            // step advances by the filled star's width.
            if (i < starCount) {
                starDrawable.draw(canvas);
            } else {
                noneStarDrawable.draw(canvas);
            }
            canvas.translate(starDrawable.getIntrinsicWidth(), 0);
        }
        canvas.restore();
    }

    private void drawScoreText(Canvas canvas) {
        int textWidth = (int) paint.measureText(String.valueOf(score));

        canvas.save();
        // Puts the text origin half a background height above the bottom edge; the baseline sits a
        // further 18dp below that origin.
        canvas.translate((canvas.getWidth() - textWidth) / 2,
                canvas.getHeight() - (bgDrawable.getIntrinsicHeight() / 2));

        canvas.drawText(String.valueOf(score),
                0, AppUtils.dpToPx(18.f, getContext()), paint);

        canvas.restore();
    }

    private void initResources() {
        noneStarDrawable = getResources().getDrawable(R.drawable.icon_publish_none_star);
        noneStarDrawable.setBounds(0, 0, noneStarDrawable.getIntrinsicWidth(),
                noneStarDrawable.getIntrinsicHeight());

        starDrawable = getResources().getDrawable(R.drawable.icon_publish_star);
        starDrawable.setBounds(0, 0, starDrawable.getIntrinsicWidth(),
                starDrawable.getIntrinsicHeight());

        bgDrawable = getResources().getDrawable(R.drawable.public_score_bg);
        bgDrawable.setBounds(0, 0, bgDrawable.getIntrinsicWidth(),
                bgDrawable.getIntrinsicHeight());

        paint = new Paint();
        paint.setTextSize(AppUtils.dpToPx(48.f, getContext()));
        paint.setColor(Color.WHITE);
        paint.setFakeBoldText(true);
        paint.setAntiAlias(true);
    }

    /**
     * 设置积分和星星数量
     * @param starCount 最大3个
     */
    public void setScoreAndStars(int score, int starCount) {
        this.score = score;
        // Clamps the star count to 0..3, e.g. 5 becomes 3 and -1 becomes 0; the score is not
        // limited.
        this.starCount = starCount > 3 ? 3 : (starCount < 0 ? 0 : starCount);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (null == bgDrawable) {
            return;
        }

        drawBackground(canvas);
        drawStars(canvas);
        drawScoreText(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (null == noneStarDrawable) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Ignores the measure specs, e.g. a 400x200 background with 100px stars gives 400 x (200 +
        // 60) = 400x260.
        setMeasuredDimension(bgDrawable.getIntrinsicWidth(),
                bgDrawable.getIntrinsicHeight() + (int) (starDrawable.getIntrinsicHeight() * scaleRatio));
    }
}
