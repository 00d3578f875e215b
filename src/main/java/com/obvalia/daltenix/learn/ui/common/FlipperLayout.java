/*
 * Draws a ConstraintLayout's children as a two-page spread, and either half can fold toward the
 * vertical centre line. Each half is painted by its own clipped super.dispatchDraw pass. The
 * moving half goes through a Matrix that setPolyToPoly builds from four source and four
 * destination corners; its outer edge slides toward the centre and bulges above and below by up to
 * foldAmplitude. setFoldFactor drives the right half and setFoldFactorLeft the left half, and
 * whichever one last changed its value picks the drawing mode. onLayout fixes the centre-line and
 * bottom corners, and the padding setters refresh the outer-edge corners.
 */
package com.obvalia.daltenix.learn.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvalia.utils.AppUtils;

public class FlipperLayout extends ConstraintLayout {

    private static final String TAG = FlipperLayout.class.getSimpleName();

    /**
     * Largest vertical bulge, 100dp in pixels, reached at a factor of 0.5 where sin(πf) is 1.
     */
    private int foldAmplitude = 0;
    private float foldFactor = 0f;

    private float foldFactorLeft = 0f;
    /**
     * Set by whichever fold setter last changed its factor; it selects the branch of dispatchDraw.
     */
    private boolean isLeftFolding = false;
    private int leftPadding = 0;
    private int rightPadding = 0;

    private Matrix rightFoldMatrix = new Matrix();
    private Matrix leftFoldMatrix = new Matrix();


    /**
     * Read once at construction, so later padding changes have no effect here; only leftPadding
     * and rightPadding are added on top.
     */
    private int basePaddingLeft;
    private int basePaddingRight;

    /**
     * Page content spans from getLeftDistance() to width minus getRightDistance(), and every fold
     * position is a fraction of that span.
     */
    private int getLeftDistance() {
        return basePaddingLeft + leftPadding;
    }

    private int getRightDistance() {
        return basePaddingRight + rightPadding;
    }

    public FlipperLayout(Context context) {
        this(context, null);
    }

    public FlipperLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipperLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        basePaddingLeft = getPaddingLeft();
        basePaddingRight = getPaddingRight();
        foldAmplitude = AppUtils.dpToPx(100.f, context);
    }

    /**
     * Each array holds four x,y corners in the order top-left, top-right, bottom-right,
     * bottom-left.
     */
    float[] srcLeftPoints = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
    float[] dstLeftPoints = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
    float[] srcRightPoints = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
    float[] dstRightPoints = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

    /**
     * Moves the left half's outer edge right by foldFactorLeft of the span and stretches it
     * vertically, while the centre-line corners stay fixed. With width 1000, no padding and a 300
     * px amplitude, 0.5 puts the edge at x 500, running from -300 to height plus 300.
     */
    private void computeLeftFold() {
        leftFoldMatrix.reset();

        dstLeftPoints[0] = getLeftDistance() + (getMeasuredWidth() - getLeftDistance() - getRightDistance()) * foldFactorLeft;
        dstLeftPoints[1] = (float) (-foldAmplitude * Math.sin(foldFactorLeft * Math.PI));

        dstLeftPoints[6] = dstLeftPoints[0];
        dstLeftPoints[7] = (float) (getMeasuredHeight() + foldAmplitude * Math.sin(foldFactorLeft * Math.PI));

        // length >> 1 is 4, so all four corners are mapped.
        leftFoldMatrix.setPolyToPoly(srcLeftPoints, 0, dstLeftPoints, 0, srcLeftPoints.length >> 1);
        Log.e(TAG, "computer leftDst[0] is " + getMeasuredWidth() * foldFactorLeft);
    }

    /**
     * Mirror of computeLeftFold: the right half's outer edge moves left by foldFactor of the span.
     * With width 1000 and no padding, 0.25 puts it at x 750, and the top rises by about 0.71 of
     * foldAmplitude.
     */
    private void computeRightFold() {
        rightFoldMatrix.reset();
        dstRightPoints[0] = getMeasuredWidth() / 2;
        dstRightPoints[1] = 0;
        dstRightPoints[2] = getMeasuredWidth() - getRightDistance() - foldFactor * (getMeasuredWidth() - getLeftDistance() - getRightDistance());
        dstRightPoints[3] = (float) (-foldAmplitude * Math.sin(foldFactor * Math.PI));

        dstRightPoints[4] = dstRightPoints[2];
        dstRightPoints[5] = (float) (getMeasuredHeight() + foldAmplitude * Math.sin(foldFactor * Math.PI));

        dstRightPoints[6] = getMeasuredWidth() / 2;
        dstRightPoints[7] = getMeasuredHeight();
        rightFoldMatrix.setPolyToPoly(srcRightPoints, 0, dstRightPoints, 0,
                srcRightPoints.length >> 1);


    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        if (!isLeftFolding) {
            // 渲染左页
            Log.e(TAG, "left");
            canvas.save();
            // Past 0.5 the right half is no longer drawn, and the left half is cut back from the
            // centre; 0.75 on width 1000 leaves x 0 to 250.
            if (foldFactor > 0.5) {
                Log.e(TAG, "computer getMeasuredWidth() * (1 - foldFactor) " + (getMeasuredWidth() * (1 - foldFactor)));
                canvas.clipRect(getLeftDistance(),
                        0,
                        getLeftDistance() + (getMeasuredWidth() - getLeftDistance() - getRightDistance()) * (1 - foldFactor),
                        getMeasuredHeight());

            } else {
                canvas.clipRect(getLeftDistance(), 0, getMeasuredWidth() / 2, getMeasuredHeight());
            }

            super.dispatchDraw(canvas);
            canvas.restore();
            // The clip is applied after concat, so it is in the page's unfolded coordinates and
            // follows the fold.
            if (foldFactor < 0.5) {
                // 渲染右页
                canvas.save();
                canvas.concat(rightFoldMatrix);
                canvas.clipRect(getMeasuredWidth() / 2, 0, getMeasuredWidth() - getRightDistance(), getMeasuredHeight());
                super.dispatchDraw(canvas);
                canvas.restore();
            }
        }else{
            Log.e(TAG, "right");
            // Left mode: below 0.5 the left half is drawn through leftFoldMatrix.
            if (foldFactorLeft < 0.5f) {
                canvas.save();
                canvas.concat(leftFoldMatrix);
                canvas.clipRect(getLeftDistance(), 0, getMeasuredWidth() / 2, getMeasuredHeight());
                super.dispatchDraw(canvas);
                canvas.restore();
            }
            // The right half is clipped from the greater of the fold position and the centre; 0.8
            // on width 1000 shows x 800 to 1000, and any factor below 0.5 shows the whole right
            // half.
            float maxFlodFactor = Math.max(foldFactorLeft, 0.5f);
            canvas.save();
            canvas.clipRect(getLeftDistance() + (getMeasuredWidth() - getLeftDistance() - getRightDistance()) * maxFlodFactor,
                    0,
                    getMeasuredWidth(),
                    getMeasuredHeight());
            super.dispatchDraw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only on a size change: corners on the centre line and bottom edge depend on the
        // measured size, and the setters then recompute the padded outer corners.
        if (changed) {
            // 左页源标页面
            srcLeftPoints[2] = getMeasuredWidth() / 2;
            srcLeftPoints[3] = 0f;
            srcLeftPoints[4] = getMeasuredWidth() / 2;
            srcLeftPoints[5] = getMeasuredHeight();

            srcLeftPoints[7] = getMeasuredHeight();

            dstLeftPoints[2] = getMeasuredWidth() / 2;
            dstLeftPoints[3] = 0f;
            dstLeftPoints[4] = getMeasuredWidth() / 2;
            dstLeftPoints[5] = getMeasuredHeight();

            dstLeftPoints[7] = getMeasuredHeight();
            setAddLeftPadding(leftPadding);
            // 右页原始页面
            srcRightPoints[0] = getMeasuredWidth() / 2;
            srcRightPoints[2] = getMeasuredWidth() - getRightDistance();
            srcRightPoints[4] = srcRightPoints[2];
            srcRightPoints[5] = getMeasuredHeight();
            srcRightPoints[6] = getMeasuredWidth() / 2;
            srcRightPoints[7] = getMeasuredHeight();


            dstRightPoints[0] = getMeasuredWidth() / 2;
            dstRightPoints[2] = getMeasuredWidth() - getRightDistance();
            dstRightPoints[4] = srcRightPoints[1];
            dstRightPoints[5] = getMeasuredHeight();
            dstRightPoints[6] = getMeasuredWidth() / 2;
            dstRightPoints[7] = getMeasuredHeight();
            setAddRightPaddinng(rightPadding);
        }
    }

    /**
     * Updates only the outer-edge x of both left arrays; nothing is recomputed or redrawn until
     * the next setFoldFactorLeft change.
     */
    public void setAddLeftPadding(int addLeftPadding) {
        leftPadding = addLeftPadding;
        srcLeftPoints[0] = getLeftDistance();
        srcLeftPoints[1] = 0f;
        srcLeftPoints[6] = getLeftDistance();


        dstLeftPoints[0] = getLeftDistance();
        dstLeftPoints[1] = 0f;
        dstLeftPoints[6] = getLeftDistance();
    }

    public void setAddRightPaddinng(int rightPaddinng) {
        rightPadding = rightPaddinng;
        // Skipped before measurement, when a width of 0 would put the edge at a negative x;
        // onLayout calls this again once a size exists.
        if (getMeasuredWidth() > 0) {
            srcRightPoints[2] = getMeasuredWidth() - getRightDistance();
            srcRightPoints[3] = 0;
            srcRightPoints[4] = srcRightPoints[2];

            dstRightPoints[2] = getMeasuredWidth() - getRightDistance();
            dstRightPoints[3] = 0;
            dstRightPoints[4] = srcRightPoints[2];
        }
    }

    /**
     * An equal value is ignored, so repeating the current factor neither redraws nor switches the
     * mode back from left folding.
     */
    public void setFoldFactor(float foldFactor) {
        if (this.foldFactor != foldFactor) {
            isLeftFolding = false;
            this.foldFactor = foldFactor;
            computeRightFold();
            invalidate();
        }
    }


    /**
     * Also ignores equal values; a change switches dispatchDraw to the left-fold branch.
     */
    public void setFoldFactorLeft(float foldFactorLeft) {
        if (this.foldFactorLeft != foldFactorLeft) {
            isLeftFolding = true;
            this.foldFactorLeft = foldFactorLeft;
            computeLeftFold();
            invalidate();
        }
    }


}
