/*
 * Draws a horizontal seek bar across the middle of the view, inset by edgePadding on each side: a
 * coloured stretch up to the progress fraction, a grey remainder, a thumb icon at the split and,
 * while loading, a spinning icon. A touch only starts a drag when it lands within 15 dp of the
 * thumb. While dragging, dragPosition follows the finger, clamped to 0–1, and is drawn in place of
 * progress. On release the listener receives that fraction.
 */
package com.obvalia.daltenix.playlist.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obvalia.utils.AppContextHolder;

import app.ids.ColorRes2;
import app.ids.DrawableIds;
import app.media.ScreenUtils2;

/**
 * 播放进度视图
 *
 */
public class PlayProgressView extends View {

  /**
   * Sizes are computed once, at class load, from the application context. edgePadding is the
   * stroke plus 2 dp, so at density 2 it is 16 + 4 = 20 px.
   */
  private static final int minHeight = ScreenUtils2.dpToPx(30, AppContextHolder.getContext());
  private static final int strokeWidth = ScreenUtils2.dpToPx(8, AppContextHolder.getContext());
  private static final int edgePadding = strokeWidth + ScreenUtils2.dpToPx(2, AppContextHolder.getContext());
  private OnDragProgressListener dragListener;
  private float progress;
  private Paint paint;
  private int progressColor;
  private Drawable currentIcon;
  private boolean thumbHidden = false;
  private boolean dragging;
  private float dragPosition;
  private boolean interactionEnabled = true;
  private Drawable loadingIcon;
  private boolean loading;
  private long loadingAngle;
  private Runnable refreshTask;

  public PlayProgressView(Context context) {
    super(context);
    initResources();
  }

  public PlayProgressView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initResources();
  }

  public PlayProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initResources();
  }

  /**
   * Shared by all three constructors. Each icon gets bounds from its intrinsic size so that draw()
   * paints it at the canvas origin, and refreshTask only invalidates, which drives the loading
   * spin.
   */
  private void initResources() {
    progress = 0;
    paint = new Paint();
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStyle(Paint.Style.FILL);
    paint.setStrokeWidth(strokeWidth);
    currentIcon = ContextCompat.getDrawable(getContext(), DrawableIds.icon_play_current);
    if (currentIcon != null) {
      currentIcon.setBounds(0, 0, currentIcon.getIntrinsicWidth(), currentIcon.getIntrinsicHeight());
    }
    loadingIcon = ContextCompat.getDrawable(getContext(), DrawableIds.player_loading_small);
    if (loadingIcon != null) {
      loadingIcon.setBounds(0, 0, loadingIcon.getIntrinsicWidth(), loadingIcon.getIntrinsicHeight());
    }
    refreshTask = new Runnable() {
      @Override
      public void run() {
        invalidate();
      }
    };
    progressColor = ContextCompat.getColor(getContext(), ColorRes2.player_yellow);
  }

  public void setThumbHidden(boolean hidden) {
    this.thumbHidden = hidden;
    invalidate();
  }

  /**
   * The drawn length is (width − 2·edgePadding)·percent, so width 500, padding 20 and 0.5 give 230
   * px. The origin moves to the left inset at mid-height, then to the end of the coloured stretch,
   * and the thumb and spinner are placed from there.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    final float percent = dragging ? dragPosition : this.progress;
    final int progress = (int) ((getWidth() - 2 * edgePadding) * percent);
    paint.setColor(progressColor);
    canvas.translate(edgePadding, canvas.getHeight() / 2);
    canvas.drawLine(0, 0, progress, 0, paint);
    paint.setColor(ContextCompat.getColor(getContext(), ColorRes2.c_4D999999));
    canvas.translate(progress, 0);
    // The grey remainder fills what is left, here 460 − 230 = 230 px; its colour is fetched again
    // on every draw.
    canvas.drawLine(0, 0, getWidth() - 2 * edgePadding - progress, 0, paint);
    if (!thumbHidden) {
      // Moves back by edgePadding and up by half the icon's height before drawing the thumb.
      canvas.translate(-edgePadding, -currentIcon.getIntrinsicHeight() / 2);
      if (currentIcon != null) {
        currentIcon.draw(canvas);
      }
    }
    if (loading) {
      // The spinner is drawn at an offset from the current canvas origin and rotated about a point
      // 7 dp in.
      canvas.translate(ScreenUtils2.dpToPx(3, getContext()), ScreenUtils2.dpToPx(3, getContext()));
      canvas.rotate(loadingAngle, ScreenUtils2.dpToPx(7, getContext()), ScreenUtils2.dpToPx(7, getContext()));
      // Each frame adds 30°, so a full turn takes 12 frames, about 720 ms at the 60 ms re-post.
      loadingAngle += 30;
      if (loadingIcon != null) {
        loadingIcon.draw(canvas);
      }
      // Removing before posting keeps at most one pending redraw. The else branch drops it, which
      // stops the spin once loading ends.
      removeCallbacks(refreshTask);
      postDelayed(refreshTask, 60);
    } else {
      removeCallbacks(refreshTask);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (currentIcon != null) {
      final int width = View.MeasureSpec.getSize(widthMeasureSpec);
      // Width is taken from the spec; height is the largest of 30 dp, the thumb height and the
      // stroke.
      final int height = Math.max(minHeight, Math.max(currentIcon.getIntrinsicHeight(), strokeWidth));
      setMeasuredDimension(width, height);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // With interaction disabled, touches are still consumed but ignored.
    if (!interactionEnabled) {
      return true;
    }
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        final int downX = (int) event.getX();
        // The thumb is looked for at progress·width, so with width 500 and progress 0.4 a press
        // near x = 200 starts the drag, and the drag begins at that same fraction.
        final int progressX = (int) (progress * getWidth());
        if (Math.abs(downX - progressX) < ScreenUtils2.dpToPx(15, getContext())) {
          dragging = true;
          if (getWidth() != 0) {
            dragPosition = (float) progressX / getWidth();
          }
        } else {
          dragging = false;
        }
        break;
      case MotionEvent.ACTION_UP:
        if (dragging && dragListener != null) {
          dragListener.onDragProgress(dragPosition);
        }
        invalidate();
        // The drag position stays drawn until this posted runnable clears the flag.
        post(new Runnable() {
          @Override
          public void run() {
            dragging = false;
          }
        });
        break;
      case MotionEvent.ACTION_CANCEL:
        dragging = false;
        invalidate();
        break;
      case MotionEvent.ACTION_MOVE:
        if (dragging) {
          final int touchX = (int) event.getX();
          if (getWidth() != 0) {
            // Maps the finger into the inset track: with width 500 and padding 20, x = 250 gives
            // 230 / 460 = 0.5, and x = 5 falls below 0 and is clamped to 0.
            dragPosition = (float) (touchX - edgePadding) / (getWidth() - 2 * edgePadding);
            if (dragPosition < 0) {
              dragPosition = 0;
            }
            if (dragPosition > 1) {
              dragPosition = 1;
            }
          }
          if (dragListener != null) {
            // Fires on every move event of a drag, not only the first.
            dragListener.onDragStart();
          }
          invalidate();
        }
        break;
    }
    return true;
  }

  public void setCanInteraction(boolean enable) {
    this.interactionEnabled = enable;
  }

  /**
   * A colour of 0 or a null icon leaves the current value in place.
   */
  public void setConfig(Config config) {
    if (config.color != 0) {
      progressColor = config.color;
    }
    if (config.icon != null) {
      currentIcon = config.icon;
      currentIcon.setBounds(0, 0, currentIcon.getIntrinsicWidth(), currentIcon.getIntrinsicHeight());
    }
  }

  public void setIsLoading(boolean loading) {
    this.loading = loading;
    // Restarts the spin from 0°; onDraw starts or stops the refresh loop according to the flag.
    loadingAngle = 0;
    invalidate();
  }

  public void setOnDragProgressListener(OnDragProgressListener listener) {
    this.dragListener = listener;

  }

  public void setProgress(float progress) {
    // Expected as a fraction from 0 to 1; it is stored unclamped.
    this.progress = progress;
    invalidate();
  }

  /**
   * Optional overrides for setConfig; 0 and null mean "keep the default".
   */
  public static class Config {
    public int color;
    public Drawable icon;
  }

  public interface OnDragProgressListener {
    /**
     * 拖动过程中回调
     */
    void onDragStart();

    /**
     * 拖动结束时回调拖动进度
     */
    void onDragProgress(float progress);
  }
}
