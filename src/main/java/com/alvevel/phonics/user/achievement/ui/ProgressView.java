/*
 * A text view that draws a pill-shaped progress bar behind its text: a rounded background in
 * bgColor, then a fill in the color_FF4646 resource sized by progress, with the text drawn last on
 * top. Setting the colour or the progress redraws the view.
 */
package com.alvevel.phonics.user.achievement.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.alvevel.phonics.R;

public class ProgressView extends AppCompatTextView {
    private Paint paint;
    private int bgColor;
    private int progressColor;
    private float progress;
    private RectF rect;
    private Path path;

    public ProgressView(Context context) {
        super(context);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        paint = new Paint();
        rect = new RectF();
        path = new Path();
        progressColor = ContextCompat.getColor(getContext(), R.color.color_FF4646);
        // Below API 18 the view draws in software, since hardware-accelerated canvases there can
        // reject clipPath.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setBgClolor(int color) {
        this.bgColor = color;
        invalidate();
    }

    /**
     * progress is a fraction of the width, so 0.5 fills half; values above 1 are clamped in
     * onDraw.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(bgColor);
        int height = getHeight();
        // The radius is half the height, so the ends are semicircles; integer division turns a 21
        // px height into radius 10.
        float rect_r = height / 2;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, rect_r, rect_r, paint);
        int progress_width = (int) (getWidth() * progress);
        paint.setColor(progressColor);
        if (progress_width > getWidth()) {
            progress_width = getWidth();
        }
        // A fill narrower than the height can't form a rounded rectangle, so the left circle is
        // clipped to a circle ending at progress_width. With height 20 and progress_width 10 the
        // clip is centred at x 0, leaving the lens between x 0 and 10.
        if (progress_width < height) {
            canvas.save();
            path.reset();
            path.addCircle(progress_width - rect_r, rect_r, rect_r, Path.Direction.CCW);
            try {
                // If clipping is refused, the full left circle is drawn without a clip.
                canvas.clipPath(path);
            } catch (UnsupportedOperationException e) {
            }
            canvas.drawCircle(rect_r, rect_r, rect_r, paint);
            canvas.restore();
        } else {
            rect.set(0, 0, progress_width, getHeight());
            canvas.drawRoundRect(rect, rect_r, rect_r, paint);
        }
        super.onDraw(canvas);
    }
}
