/*
 * Shows the formatted score text; after setScore has loaded the background, a score above zero
 * draws that background at its own size under the text and tilts the text by -20 degrees around
 * the view centre.
 */
package com.obvalia.daltenix.learn.ui.end;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.module.daltenix.R;

/**
 * 带背景的积分文本
 */
public class ScoreTextView extends AppCompatTextView {
    private Drawable bgDrawable;
    private int score;

    public ScoreTextView(Context context) {
        super(context);
    }

    public ScoreTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn before the rotation, so only the text is tilted; before setScore
        // is called, or for a score of zero or less, the text is drawn plain.
        if (null != bgDrawable && score > 0) {
            bgDrawable.draw(canvas);
            canvas.rotate(-20.f, getWidth() / 2, getHeight() / 2);
        }

        super.onDraw(canvas);
    }

    public void setScore(int score) {
        this.score = score;
        if (null == bgDrawable) {
            // The background is loaded only on the first setScore call and reused after that.
            bgDrawable = getResources().getDrawable(R.drawable.bg_score);
            bgDrawable.setBounds(0, 0, bgDrawable.getIntrinsicWidth(),
                    bgDrawable.getIntrinsicHeight());
        }

        setText(getResources().getString(R.string.read_score_format, score));
    }
}
