/*
 * Draws its image clipped to a rounded rectangle once corner radii are set, and draws it normally
 * before that. setCornerRadii fills the path, radii and bounds, and onDraw rebuilds the clip from
 * them at the current size on every draw. Measuring can be overridden through measureController,
 * and onDrawListener is called after every draw.
 */
package com.alvevel.phonics.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.alvevel.phonics.base.extension.measureView

open class PhCornerImageView : AppCompatImageView {
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    private var clipPath: Path? = null
    private var cornerRadii: FloatArray? = null
    private var bounds: RectF? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /**
     * Each radius is used for both x and y, giving circular corners. They are stored in the order
     * addRoundRect expects: top-left, top-right, bottom-right, bottom-left.
     */
    fun setCornerRadii(
        topLeft: Int,
        topRight: Int,
        bottomRight: Int,
        bottomLeft: Int
    ) {
        clipPath = Path()
        cornerRadii = floatArrayOf(
            topLeft.toFloat(),
            topLeft.toFloat(),
            topRight.toFloat(),
            topRight.toFloat(),
            bottomRight.toFloat(),
            bottomRight.toFloat(),
            bottomLeft.toFloat(),
            bottomLeft.toFloat()
        )
        bounds = RectF()
        invalidate()
        // On API 18 and lower the view draws in a software layer; newer versions keep the default
        // layer.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(
                LAYER_TYPE_SOFTWARE,
                null
            )
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Local copies let the null checks smart-cast the mutable fields.
        val clipPath = clipPath
        val bounds = bounds
        val cornerRadii = cornerRadii
        if (clipPath == null || bounds == null || cornerRadii == null) {
            super.onDraw(canvas)
        } else {
            // The bounds follow the size at draw time, so a resize after setCornerRadii still
            // clips to the new size.
            bounds.set(0f, 0f, getWidth().toFloat(), getHeight().toFloat())
            clipPath.reset()
            clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CCW)
            try {
                // If the canvas rejects path clipping, the exception is swallowed and the image is
                // drawn unclipped.
                canvas.clipPath(clipPath)
            } catch (ignored: UnsupportedOperationException) {
            }
            super.onDraw(canvas)
        }
        // Runs after the image on both branches, so the listener can draw on top of it.
        onDrawListener?.onPostDraw(this, canvas)
    }

    /**
     * Optional hook passed to measureView; when a pair results, its first and second values
     * replace the width and height specs given to super.
     */
    var measureController: ((widthMeasureSpec: Int, heightMeasureSpec: Int, superWidthMeasureSpec: Int, superHeightMeasureSpec: Int) -> Pair<Int, Int>)? =
        null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val pair = measureView(
            measureController, widthMeasureSpec, heightMeasureSpec
        )
        // Null means no override, so the incoming specs are used unchanged.
        if (pair == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            super.onMeasure(pair.first, pair.second)
        }
    }

    var onDrawListener: OnDrawListener? = null

    interface OnDrawListener {
        fun onPostDraw(
            imageView: View?,
            canvas: Canvas?
        )
    }
}
