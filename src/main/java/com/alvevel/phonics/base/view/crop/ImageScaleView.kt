/*
 * Implements an image-cropping view. The bitmap is drawn by CropImageHelper inside drawContent, so
 * it follows the pan and zoom applied by SimpleDrawerView. The dim mask and the crop frame are
 * drawn afterwards in onDraw, in view coordinates. Touch goes through onAction: ACTION_DOWN picks
 * the edges to drag with hitTest, and ACTION_MOVE passes the finger's movement to
 * CropRectAdjuster, bounded by mContentRect. cropBitmap maps cropRect back into content
 * coordinates and renders that region into a new bitmap. onSizeChanged and setBitmap recompute the
 * crop rect.
 */
package com.alvevel.phonics.base.view.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import kotlin.math.abs

class ImageScaleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : SimpleDrawerView(context, attrs) {

    private val touchRadius: Int = dpToPx(16)
    private val strokeWidth: Float = dpToPx(4).toFloat()
    private val cornerRadius: Float = dpToPx(12).toFloat()
    /**
     * Each flag is a distinct bit, so a corner drag combines two of them, such as leftFlag or
     * topFlag giving 3.
     */
    private val leftFlag = 1
    private val topFlag = 2
    private val rightFlag = 4
    private val bottomFlag = 8
    private val centerFlag = 16


    private var bitmapHelper = CropImageHelper(this)

    private val dashColor = Color.parseColor("#899BFF")
    private val strokeColor = Color.parseColor("#5A73FF")
    private var cropRect: RectF = RectF()
    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val lastTouch = PointF()

    private val borderDragger = CropRectAdjuster


    private var lastHandles = 0
    private var activeHandles = 0


    init {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.strokeCap = Paint.Cap.ROUND
    }

    //判断拖拽到的边
    private fun hitTest(x: Float, y: Float): Int {
        // A touch counts only inside cropRect grown by touchRadius on every side. Each edge within
        // touchRadius of the touch adds its bit. If no edge bit was added, centerFlag is returned
        // and the whole rectangle moves. A touch outside the grown rectangle returns lastHandles
        // unchanged.
        var handles = lastHandles
        if (x >= cropRect.left - touchRadius && x <= cropRect.right + touchRadius
            && y >= cropRect.top - touchRadius && y <= cropRect.bottom + touchRadius
        ) {
            if (abs(x - cropRect.left) < touchRadius) {
                handles = handles or leftFlag
            }
            if (abs(x - cropRect.right) < touchRadius) {
                handles = handles or rightFlag
            }
            if (abs(y - cropRect.top) < touchRadius) {
                handles = handles or topFlag
            }
            if (abs(y - cropRect.bottom) < touchRadius) {
                handles = handles or bottomFlag
            }
            if (handles == lastHandles) {
                handles = centerFlag
            }
        }
        return handles
    }

    override fun onAction(action: Int, x: Float, y: Float): Boolean {
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouch.x = x
                lastTouch.y = y
                val oldHandles = lastHandles
                activeHandles = hitTest(x, y)
                invalidate()
            }

            MotionEvent.ACTION_MOVE -> {
                val dx = x - lastTouch.x
                val dy = y - lastTouch.y
                lastTouch.x = x
                lastTouch.y = y
                // Several bits can be set together, so one move can adjust two edges at once; each
                // adjuster call receives the same dx and dy.
                if (activeHandles and leftFlag == leftFlag) {
                    borderDragger.moveLeftEdge(cropRect, mContentRect, dx, dy)
                }
                if (activeHandles and rightFlag == rightFlag) {
                    borderDragger.moveRightEdge(cropRect, mContentRect, dx, dy)
                }
                if (activeHandles and topFlag == topFlag) {
                    borderDragger.moveTopEdge(cropRect, mContentRect, dx, dy)
                }
                if (activeHandles and bottomFlag == bottomFlag) {
                    borderDragger.moveBottomEdge(cropRect, mContentRect, dx, dy)
                }
                if (activeHandles and centerFlag == centerFlag) {
                    borderDragger.moveCropRect(cropRect, mContentRect, dx, dy)
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> run { invalidate() }
            else -> run { }
        }

        return true
    }

    override fun drawContent(canvas: Canvas) {
        super.drawContent(canvas)
        bitmapHelper.draw(canvas, false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val bitmap = bitmapHelper.bitmap
        if (bitmap == null) {
            return
        }

        //画蒙版
        paint.style = Paint.Style.STROKE
        paint.color = overlayColor
        paint.style = Paint.Style.FILL
        mTempRect.reset()
        // The outer rectangle and the rounded crop rectangle are added in opposite directions, so
        // under the path's default winding fill they cancel and the crop area stays clear while
        // the rest is dimmed.
        mTempRect.addRect(mViewRect, Path.Direction.CCW)
        mTempRect.addRoundRect(cropRect, cornerRadius, cornerRadius, Path.Direction.CW)
        canvas.drawPath(mTempRect, paint)

        // Each corner gets a 90-degree arc whose bounding square is twice cornerRadius, matching
        // the mask's rounded corners. Angles run clockwise from the positive x axis: 180 is
        // top-left, 270 top-right, 0 bottom-right and 90 bottom-left.
        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE
        //转角
        canvas.drawArc(
            cropRect.left,
            cropRect.top,
            cropRect.left + cornerRadius * 2,
            cropRect.top + cornerRadius * 2,
            180f,
            90f,
            false,
            paint
        )
        canvas.drawArc(
            cropRect.right - cornerRadius * 2,
            cropRect.top,
            cropRect.right,
            cropRect.top + cornerRadius * 2,
            270f,
            90f,
            false,
            paint
        )
        canvas.drawArc(
            cropRect.right - cornerRadius * 2,
            cropRect.bottom - cornerRadius * 2,
            cropRect.right,
            cropRect.bottom,
            0f,
            90f,
            false,
            paint
        )
        canvas.drawArc(
            cropRect.left,
            cropRect.bottom - cornerRadius * 2,
            cropRect.left + cornerRadius * 2,
            cropRect.bottom,
            90f,
            90f,
            false,
            paint
        )
    }

    fun getBitmap() : Bitmap? {
        return bitmapHelper.bitmap
    }

    //矩形：视图坐标系
    val mViewRect = RectF()

    //矩形：内容坐标系（可移动范围）
    val mContentRect = RectF()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mViewRect.left = 0f
        mViewRect.top = 0f
        mViewRect.right = w.toFloat()
        mViewRect.bottom = h.toFloat()

        // mContentRect is the view minus its padding; it is the bound passed to every crop-edge
        // move.
        mContentRect.left = paddingLeft.toFloat()
        mContentRect.top = paddingTop.toFloat()
        mContentRect.right = (w - paddingRight).toFloat()
        mContentRect.bottom = (height - paddingBottom).toFloat()

        // updateCropRect reads bitmapHelper.visibleRect, so it runs after the helper's matrix has
        // been recomputed for the new size.
        bitmapHelper.updateMatrix()
        updateCropRect()
    }

    val mTempRect = Path()

    private var overlayColor = Color.parseColor("#80000000")

    //可以移动的最大x值
    override fun getMaxTransX(): Float {
        // Example with width 1000, no padding and scale 2: maximum is -(500*2 - 500) + 1000*1/2 =
        // 0, and the minimum below is -500 - 500 = -1000. At scale 1 both bounds are 0, so no
        // horizontal pan is allowed.
        val w: Int = width - paddingLeft - paddingRight
        return -((width + 0) / 2 * mCanvasMatrix.scale - w / 2) + getWidth() * (mCanvasMatrix.scale - 1) / 2
    }

    //可以移动的最小x值
    override fun getMinTransX(): Float {
        val w: Int = width - paddingLeft - paddingRight
        return -((width + 0) / 2 * mCanvasMatrix.scale - w / 2) - getWidth() * (mCanvasMatrix.scale - 1) / 2
    }

    override fun getMaxTransY(): Float {
        val h: Int = height - paddingTop - paddingBottom
        // Vertical bounds use getMinScale instead of 1, so some pan remains at scale 1. Example
        // with height 1000, no padding and a minimum scale of 0.8: the range is -100 to 100.
        return -((height + 0) / 2 * mCanvasMatrix.scale - h / 2) + height * (mCanvasMatrix.scale - getMinScale()) / 2
    }

    override fun getMinTransY(): Float {
        val h: Int = height - paddingTop - paddingBottom
        return -((height + 0) / 2 * mCanvasMatrix.scale - h / 2) - height * (mCanvasMatrix.scale - getMinScale()) / 2
    }

    var mBitmapRotate = 0f

    fun updateCropRect() {
        // The rectangle starts as the visible image rect inset by 48 dp when the rotation is 90 or
        // 270, otherwise by 20 dp, then one side is resized around its centre. In the rotated case
        // the width becomes half the visible width. Otherwise the height becomes half the inset
        // width. Example: a visible width of 1000 and a 20 px inset give a width of 960 and a
        // height of 480.
        val longSide = mBitmapRotate == 90f || mBitmapRotate == 270f
        val inset: Int = dpToPx(if (longSide) 48 else 20)
        cropRect.set(
            bitmapHelper.visibleRect.left + inset,
            bitmapHelper.visibleRect.top + inset,
            bitmapHelper.visibleRect.right - inset,
            bitmapHelper.visibleRect.bottom - inset
        )
        var cx: Float
        var cy: Float
        var w: Float
        var h: Float
        if (longSide) {
            w = bitmapHelper.visibleRect.width()
            cx = (cropRect.left + cropRect.right) / 2
            cropRect.left = cx - w / 4
            cropRect.right = cx + w / 4
        } else {
            h = cropRect.width()
            cy = (cropRect.bottom + cropRect.top) / 2
            cropRect.top = cy - h / 4
            cropRect.bottom = cy + h / 4
        }
    }

    fun setCenterInside(centerInside: Boolean) {
        bitmapHelper.fitInside = centerInside
        bitmapHelper.updateMatrix()
    }

    fun setBitmap(bitmap: Bitmap?) {
        bitmapHelper.bitmap = bitmap
        updateCropRect()
    }

    fun cropBitmap(intersectCrop: Boolean = true): Bitmap? {
        // cropRect is in view coordinates, and inverting the canvas matrix puts it in the same
        // coordinates as imageRect.
        val cropRect = RectF(
            mCanvasMatrix.toContentX(cropRect.left),
            mCanvasMatrix.toContentY(cropRect.top),
            mCanvasMatrix.toContentX(cropRect.right),
            mCanvasMatrix.toContentY(cropRect.bottom)
        )

        val targetRect: RectF
        if (!intersectCrop) {
            targetRect = RectF(bitmapHelper.imageRect)
        } else {
            targetRect = RectF(bitmapHelper.imageRect)
            targetRect.intersect(cropRect)
            // A zero-width result falls back to the crop rect alone.
            if (targetRect.width() == 0f) {
                targetRect.set(cropRect)
            }
        }

        val scale = targetRect.width() / bitmapHelper.imageRect.width()
        val originWidth = bitmapHelper.bitmap?.width?.toFloat() ?: 0f
        // The output width is the number of bitmap pixels the target covers, but never less than
        // 720. Example: imageRect width 500, target width 250 and bitmap width 2000 give scale 0.5
        // and 1000 px. newScale is then 4 and the output is 1000 wide; a 200 px bitmap would give
        // 720 instead.
        val newScale = Math.max(originWidth * scale, 720f) / targetRect.width()
        val newWidth = (targetRect.width() * newScale).toInt()
        val newHeight = (targetRect.height() * newScale).toInt()

        if (newWidth > 0 && newHeight > 0) {
            val outBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(outBitmap)
            canvas.drawColor(Color.BLACK)
            // Moves the target's top-left corner to the origin and scales about it. drawContent
            // then paints without the view's pan and zoom, which only onDraw applies.
            canvas.translate(-targetRect.left, -targetRect.top)
            canvas.scale(newScale, newScale, targetRect.left, targetRect.top)
            drawContent(canvas)
            return outBitmap
        } else {
            return null
        }
    }

}
