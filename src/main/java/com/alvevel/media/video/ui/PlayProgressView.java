/*
 * A progress bar that draws a tiled bitmap for the played part, a semi-transparent line for the
 * rest and a draggable node, and takes a fixed height of 30dp. The host pushes playback progress
 * (0 to 1) through setProgress. Touches that start near the node switch the view into a drag
 * state, in which onDraw shows dragProgress instead of progress. The listener hears each move and
 * gets the final value on release. Both the drawing and the touch maths use the same coordinates:
 * the track is inset by half the node width on each side.
 */
package com.alvevel.media.video.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.media.ScreenUtils2;

import com.obvalia.utils.AppContextHolder;

import lib.media.core.R;

public class PlayProgressView extends View {
    /**
     * Computed once when the class loads, from the application context rather than the view's own
     * context.
     */
    private static final int defaultHeight = ScreenUtils2.dpToPx(30, AppContextHolder.getContext());

    private Paint paint;
    private float progress = 0;
    private BitmapDrawable progressDrawable;
    private Drawable nodeDrawable;
    private boolean dragging;
    /**
     * Only meaningful while dragging is true, and kept in the range 0 to 1 by the move and up
     * handlers.
     */
    private float dragProgress;  // 0~1 正在faragging的位置，scrubbing thumb position
    private OnDragProgressListener dragListener;  // 拖拽监听
    /**
     * When false, onTouchEvent still consumes every event but changes no state, so touches neither
     * drag nor reach parent views.
     */
    private boolean canInteraction = true; // 是否响应触摸
    private boolean hideNode = false;
    private Path clipPath = new Path();
    /**
     * Anti-aliasing and bitmap filtering smooth the rounded clip edge and the tiled bitmap when
     * onDraw applies this filter.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG |
           Paint.FILTER_BITMAP_FLAG);


    public interface OnDragProgressListener {
        void onDragging();

        void onDragEnd(float progress);
    }

    public PlayProgressView(Context context) {
        super(context);
        initView();
    }

    public PlayProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // The round cap gives the remaining-track line in onDraw rounded ends, each extending half
        // the stroke width past its end points.
        paint.setStrokeCap(Paint.Cap.ROUND);  // 设置为圆角
        nodeDrawable = ContextCompat.getDrawable(getContext(), R.drawable.media_video_play_node);
        if (nodeDrawable != null) {
            nodeDrawable.setBounds(0, 0, nodeDrawable.getIntrinsicWidth(), nodeDrawable.getIntrinsicHeight());
        }
        progressDrawable = (BitmapDrawable)ContextCompat.getDrawable(getContext(), R.drawable.media_seekbar_progress_icon);
        if(progressDrawable != null)  {
            progressDrawable.setBounds(0, 0, progressDrawable.getIntrinsicWidth(), progressDrawable.getIntrinsicHeight());
            // Horizontal repeat makes the bitmap tile across whatever width onDraw later sets as
            // its bounds, instead of stretching.
            progressDrawable.setTileModeX(Shader.TileMode.REPEAT);
            // The stroke width matches the bitmap height, so the played and remaining parts of the
            // track have the same thickness.
            paint.setStrokeWidth(progressDrawable.getIntrinsicHeight());
        }

    }

    // node 在背景左右各有一个空余宽度
    private int getInvalidWidth() {
        return nodeDrawable.getIntrinsicWidth() / 2;
    }

    // 进度的宽度
    private int getProgressWidth() {
        // The track length is the view width minus one full node width, half on each side. For
        // example, a 440px view with a 40px node gives 400px.
        return getWidth() - nodeDrawable.getIntrinsicWidth();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        // Without the drag state, the node would jump back to the last external progress while the
        // user is still scrubbing.
        float currentProgress = dragging ? dragProgress : progress;  // 拖拽时，显示拖拽进度条
        int progressWidth = (int)(getProgressWidth() * currentProgress);   // 进度的宽度
        int progressHeight = progressDrawable.getIntrinsicHeight();  // 进度条高度
        // The node's left edge sits at progressWidth, so its centre lands at getInvalidWidth() +
        // progressWidth, exactly where the played part ends.
        float nodeCenter = progressWidth;   // node 位置

        // 进度条
        canvas.save();
        canvas.translate(getInvalidWidth(), getHeight()/2 - progressDrawable.getIntrinsicHeight()/2);
        clipPath.reset();
        // The rounded clip gives the tiled bitmap rounded ends, using a corner radius of half its
        // height.
        clipPath.addRoundRect(0, 0, progressWidth, progressHeight, progressHeight / 2, progressHeight / 2, Path.Direction.CCW);
        canvas.clipPath(clipPath);
        progressDrawable.setBounds(0,0, progressWidth, progressDrawable.getIntrinsicHeight());  // 用于平铺
        progressDrawable.draw(canvas);
        canvas.restore();

        // 绘制剩余部分的进度条背景
        canvas.save();
        paint.setStrokeWidth(progressDrawable.getIntrinsicHeight());
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white_50));
        canvas.translate(getInvalidWidth() + progressWidth, getHeight()/2);
        // The line runs from the end of the played part to the end of the track. At progress 1 its
        // length is 0.
        canvas.drawLine(0, 0, getProgressWidth() - progressWidth, 0, paint);
        canvas.restore();

        // node
        canvas.save();
        if (nodeDrawable != null && !hideNode) {
            nodeDrawable.setBounds(0, 0, nodeDrawable.getIntrinsicWidth(), nodeDrawable.getIntrinsicHeight());
            canvas.translate(nodeCenter, getHeight()/2 - nodeDrawable.getIntrinsicHeight()/2);
            nodeDrawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽度取父布局给定的大小，高度固定
        if (nodeDrawable != null) {
            // The width is whatever the parent offers in the spec, whatever its mode.
            final int w = MeasureSpec.getSize(widthMeasureSpec);
            final int h = defaultHeight;
            setMeasuredDimension(w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canInteraction) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 如果点击时为node区域，则切换为dragging状态
                int x = (int)event.getX();
                // This uses the same formula as onDraw's node position. With invalid width 20,
                // track 400 and progress 0.5, the centre is 220, and a touch within 15dp of it
                // starts a drag.
                int nodeCenter = (int)(getInvalidWidth() + progress * getProgressWidth());
                if (Math.abs(x - nodeCenter) < ScreenUtils2.dpToPx(15, getContext())) {
                    dragging = true;
                    if (getWidth() != 0) {
                        // The drag starts from the node's current position rather than from the
                        // exact touch x, so a press slightly off-centre does not make the node
                        // jump.
                        dragProgress = (float) (nodeCenter - getInvalidWidth()) / getProgressWidth();
                    }
                } else {
                    dragging = false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!dragging) {
                    break;
                }
                int x = (int)event.getX();
                if (getWidth() != 0) {  // x坐标在node滑动的范围，减去饿边界得到到实际坐标
                    // This converts x into a track fraction. In the 440px example, x = 320 gives
                    // (320 - 20) / 400 = 0.75. A touch outside the track gives values beyond 0 to
                    // 1, which the next lines clamp.
                    dragProgress = (float)(x - getInvalidWidth()) / getProgressWidth();
                }
                if (dragProgress > 1) {
                    dragProgress = 1;
                }
                if (dragProgress < 0) {
                    dragProgress = 0;
                }
                if (dragListener != null) {
                    dragListener.onDragging();
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // 停止drag
                if (dragging) {
                    if (dragProgress > 1) {
                        dragProgress = 1;
                    }
                    if (dragProgress < 0) {
                        dragProgress = 0;
                    }
                    if (dragListener != null) {
                        dragListener.onDragEnd(dragProgress);
                    }
                }
                // Clearing dragging only in the posted runnable keeps onDraw showing dragProgress
                // for the frame drawn now. That gives the listener a chance to call setProgress
                // before the view falls back to the external progress.
                invalidate();
                // 延迟到下一次消息循环再退出拖拽状态
                post(new Runnable() {
                    @Override
                    public void run() {
                        dragging = false;
                    }
                });
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture does not notify the listener, so the drag position is
                // dropped and the old progress is shown again.
                dragging = false;
                invalidate();
                break;
            }
        }
        return true;
    }


    public void setCanInteraction(boolean canInteraction) {
        this.canInteraction = canInteraction;
    }


    public void setOnDragProgressListener(OnDragProgressListener listener) {
        this.dragListener = listener;
    }

    // 设置外部进度
    public void setProgress(float progress) {
        // The value is not clamped here. While a drag is in progress it is stored but not shown
        // until the drag ends.
        this.progress = progress;
        invalidate();
    }
}
