/*
 * Draws up to maxStarCount copies of one star drawable in a row, each with its own alpha and scale
 * taken from two parallel arrays. onMeasure reserves room for the maximum count plus one extra
 * star width, and an extra two thirds of a star in height. onDraw starts a third of a star in from
 * the top-left corner. setMaxStarCount reallocates both arrays and asks for a new layout.
 */
package com.alvevel.reading.product.ui.pages.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.obvalia.utils.AppUtils;

import app.main.R;

public class StarsView extends View {

    private Drawable starDrawable;
    /**
     * Gap between stars: 2 dp converted to pixels.
     */
    private int starSpacing;
    /**
     * Number of slots onDraw walks; it must not exceed maxStarCount or the arrays are read past
     * their end.
     */
    private int starCount;
    private int maxStarCount;
    /**
     * Per-star alpha for Drawable.setAlpha (0 to 255); index i is the i-th star from the left.
     */
    private int[] alphas;
    /**
     * Per-star scale factor, applied around the star's centre.
     */
    private float[] scales;

    public StarsView(Context context) {
        super(context);
        initStars();
    }

    private void initStars() {
        Context context = getContext();

        starSpacing = AppUtils.dpToPx(2.0f, context);
        starDrawable = context.getResources().getDrawable(R.drawable.img_best_read_star);
        starDrawable.setBounds(0, 0, starDrawable.getIntrinsicWidth(), starDrawable.getIntrinsicHeight());
        maxStarCount = 3;
        alphas = new int[maxStarCount];
        scales = new float[maxStarCount];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Starts a third of a star in from the corner. The scale pivot is the star centre (starDx,
        // starDy), so each star grows or shrinks about its middle.
        int x = starDrawable.getIntrinsicWidth()/3;
        int y = starDrawable.getIntrinsicHeight()/3;
        float starDx = starDrawable.getIntrinsicWidth()/2.0f;
        float starDy = starDrawable.getIntrinsicHeight()/2.0f;

        for (int i = 0; i < starCount; i++) {
            int alpha = alphas[i];
            // A zero alpha ends the whole pass, so no star after it is drawn even if that star's
            // alpha is nonzero; stars are shown left to right.
            if (alpha == 0) {
                return;
            }
            canvas.save();
            canvas.translate(x, y);
            canvas.scale(scales[i], scales[i], starDx, starDy);
            starDrawable.setAlpha(alpha);
            starDrawable.draw(canvas);
            canvas.restore();
            // Moves on by one unscaled star width plus the gap, whatever the scale.
            x += starSpacing + starDrawable.getIntrinsicWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int cellWidth = starDrawable.getIntrinsicWidth();
        // Ignores the measure specs. Example: star 30 px, gap 4 px, 3 stars gives a width of 90 +
        // 8 + 30 = 128 px and a height of 30 + 20 = 50 px.
        setMeasuredDimension(cellWidth*maxStarCount + starSpacing*(maxStarCount - 1) + cellWidth,
                starDrawable.getIntrinsicHeight() + starDrawable.getIntrinsicHeight()*2/3);
    }

    /**
     * The new arrays start at zero, which drops the old alphas and scales; with all alphas at zero
     * nothing is drawn until they are set again.
     */
    public void setMaxStarCount(int maxStarCount) {
        this.maxStarCount = maxStarCount;
        this.alphas = new int[maxStarCount];
        this.scales = new float[maxStarCount];
        requestLayout();
    }

    public StarsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStars();
    }

    public StarsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStars();
    }


}
