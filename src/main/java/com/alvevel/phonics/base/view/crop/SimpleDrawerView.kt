/*
 * Base view that pans and zooms its content. A CropTouchHandler receives every touch event and
 * calls back onAction, onScaleStart, onScale, onTranslate and onRelease. The shared state is
 * mCanvasMatrix, which onDraw applies before calling drawContent. Subclasses draw in drawContent
 * and limit panning by overriding the getMin/MaxTrans methods. onScaleStart must run before
 * onScale, because it sets the focus and the starting translation that onScale builds on.
 */
package com.alvevel.phonics.base.view.crop

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

open class SimpleDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), CropTouchHandler.CropTouchListener {


    /**
     * Screen position equals content position times scale plus trans; toContentX and toContentY
     * invert this. Example: transX -100, scale 2 and screen x 300 give content x 200.
     */
    class CanvasMatrix {
        var transX = 0f

        var transY = 0f

        var scale = 1f

        fun toContentX(x: Float) : Float {
            return (x - transX) / scale
        }
        fun toContentY(y: Float) : Float {
            return (y - transY) / scale
        }
    }

    val mCanvasMatrix = CanvasMatrix()

    private val transformDetector: CropTouchHandler

    private var prevTransX = 0f

    private var prevTransY = 0f

    private var focusX = 0f
    private var focusY = 0f

    private val maxScale = 4

    init {
        transformDetector = CropTouchHandler(context)
        transformDetector.setListener(this)
    }

    /**
     * 内容宽度
     */
    open fun getContentWith() : Float {
        return width.toFloat()
    }

    /**
     * 内容高度
     */
    open fun getContentHeight() : Float {
        return height.toFloat()
    }

    /**
     * 内容能够移动最大的x值
     */
    open fun getMaxTransX() : Float {
        return 0f
    }

    /**
     * 内容能够移动最小的x值
     */
    open fun getMinTransX() : Float {
        // At scale 2 and width 1000 this is -1000, so the scaled content's right edge cannot move
        // left of the view's right edge.
        return getWidth() * (1 - mCanvasMatrix.scale)
    }

    /**
     * 内容能够移动最大的y值
     */
    open fun getMaxTransY() : Float {
        return 0f
    }

    /**
     * 内容能够移动最小的y值
     */
    open fun getMinTransY() : Float {
        return 0f
    }

    /**
     * 最小缩放比例
     */
    open fun getMinScale() : Float {
        return 0.8f
    }

    open fun drawContent(canvas: Canvas) {
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.translate(mCanvasMatrix.transX, mCanvasMatrix.transY)
        canvas.scale(mCanvasMatrix.scale, mCanvasMatrix.scale)
        drawContent(canvas)
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)
        if (event == null) {
            return false
        }

        transformDetector.onTouchEvent(event)

        // Returning true keeps this view receiving the rest of the gesture.
        return true
    }

    override fun onAction(action: Int, x: Float, y: Float): Boolean {
        return true
    }

    override fun onRelease() {
        onScaleEnded()
    }

    open fun onScaleEnded() {

    }

    override fun onScaleStart(scale: Float, focusX: Float, focusY: Float): Boolean {
        //记录下当前的缩放中心点
        this.focusX = (focusX - mCanvasMatrix.transX) / mCanvasMatrix.scale
        this.focusY = (focusY - mCanvasMatrix.transY) / mCanvasMatrix.scale

        prevTransX = this.focusX * (1 - mCanvasMatrix.scale)
        prevTransY = this.focusY * (1 - mCanvasMatrix.scale)

        return true
    }

    override fun onScale(scaleFactor: Float, stageX: Float, stageY: Float): Boolean {
        val beforeScale = scaleFactor * mCanvasMatrix.scale
        // A step that would leave the range 1 to maxScale is ignored without ending the gesture.
        if (beforeScale < 1 || beforeScale > maxScale) {
            return true
        }

        mCanvasMatrix.scale *= scaleFactor

        // trans = focus * (1 - scale) keeps the focus point still. Example: focus 100 and scale
        // going from 1 to 2 gives a target of -100, so a delta of -100 is added and content x 100
        // stays at screen x 100. Only the delta is added, so any earlier pan is kept.
        val transX = focusX * (1 - mCanvasMatrix.scale)
        val transY = focusY * (1 - mCanvasMatrix.scale)

        val deltaX = transX - prevTransX
        val deltaY = transY - prevTransY

        onTranslate(deltaX, deltaY)

        prevTransX = transX
        prevTransY = transY

        return true
    }

    override fun onTranslate(deltaX: Float, deltaY: Float): Boolean {
        mCanvasMatrix.transX += deltaX
        mCanvasMatrix.transY += deltaY

        // Both axes are clamped after every move, including moves that come from onScale.
        mCanvasMatrix.transX = Math.min(mCanvasMatrix.transX, getMaxTransX())
        mCanvasMatrix.transX = Math.max(mCanvasMatrix.transX, getMinTransX())

        mCanvasMatrix.transY = Math.min(mCanvasMatrix.transY, getMaxTransY())
        mCanvasMatrix.transY = Math.max(mCanvasMatrix.transY, getMinTransY())

        invalidate()

        return true
    }

    fun setScaleTransEnabled(enabled: Boolean) {
        transformDetector.setEnabled(enabled)
    }

}
