/*
 * Draws the line joining the node centers behind the node views. It is a straight line along the
 * top row and, with more than four nodes, a half circle on the right leading into a second line
 * drawn back to the left. It holds no sizes of its own: setData hands it the group's shared
 * NodeSizes and style, and onDraw reads them on each draw.
 */
package com.obvalia.daltenix.perusal.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class PerusalNodesBgView extends View {
    private int nodeCount;
    private Paint linePaint = new Paint();
    private RectF arcRect = new RectF();
    private PerusalNodeViewGroup.NodeSizes sizes;
    private PerusalNodeViewGroup.StyleConfig style;

    public PerusalNodesBgView(Context context) {
        super(context);
    }

    public PerusalNodesBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PerusalNodesBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void drawNodeLine(int marginLeft, int nodeSize, int nodeGap, int arcRadius, Canvas canvas) {
        canvas.save();

        // layout 的中线偏移
        canvas.translate(marginLeft + nodeSize / 2, nodeSize / 2);

        final int rowLineCount = nodeCount > 4 ? 4 : nodeCount;
        // E.g. six nodes at width 375: 3 × (3 + 83) = 258 px to the fourth node's center.
        int rowLineLength = (rowLineCount - 1) * (nodeGap + nodeSize);

        // 第一行直线
        canvas.drawLine(0, 0, rowLineLength, 0, linePaint);
        if (nodeCount <= 4) {
            canvas.restore();
            return;
        }

        // 弧
        // 开始点偏移
        canvas.translate(rowLineLength - nodeSize / 4, arcRadius);
        // 弧的外接矩形
        arcRect.left = -arcRadius;
        arcRect.top = -arcRadius;
        arcRect.right = arcRadius;
        arcRect.bottom = arcRadius;
        // Sweeping 180° from 270° draws the right half of a circle. Its top point lies on the
        // first row line and its bottom point 2 × radius lower (106 px at width 375).
        canvas.drawArc(arcRect, 270, 180, false, linePaint);

        // 第二根直线偏移
        canvas.translate(nodeSize / 2, arcRadius);
        // Nodes past the first row, minus one, give the segment count: six nodes give one segment
        // of 86 px, drawn leftward.
        int lastRow = nodeCount - rowLineCount - 1;
        int lineLength = lastRow * (nodeGap + nodeSize);
        canvas.drawLine(0, 0, -lineLength, 0, linePaint);

        canvas.restore();
    }

    public void setData(int nodeCount, PerusalNodeViewGroup.NodeSizes sizes,
                        PerusalNodeViewGroup.StyleConfig style) {
        this.sizes = sizes;
        this.nodeCount = nodeCount;
        this.style = style;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No line is drawn for fewer than two nodes, before setData, or before sizes are computed.
        if (nodeCount < 2 || sizes == null || sizes.nodeSize == 0) {
            return;
        }

        // Paint is set up on each draw, so a changed style or width shows on the next invalidate.
        linePaint.setColor(style.lineColor);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(sizes.strokeWidth);

        drawNodeLine(sizes.startX, sizes.nodeSize, sizes.nodeGap, sizes.arcRadius, canvas);
    }
}
