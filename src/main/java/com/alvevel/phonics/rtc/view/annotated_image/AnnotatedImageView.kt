/*
 * Displays a bitmap with annotation boxes over it and lets the user pan, pinch-zoom, fling
 * vertically and tap to select an annotation. The view state is scaleFactor plus translateX and
 * translateY. Each change rebuilds imageMatrix (scale, then translate) and its inverse in
 * updateImageMatrix, and constrainToBounds then clamps the translation so the image stays centered
 * or flush with the edges. onDraw concatenates imageMatrix, so the bitmap, boxes and markers are
 * drawn in image pixels, while tags are drawn in screen pixels. Taps are mapped back through
 * inverseMatrix to hit-test annotation bounds, and each bitmap that arrives (a placeholder, then
 * the Glide result) is refitted to the view width once the view has a size.
 */
package com.alvevel.phonics.rtc.view.annotated_image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.Scroller
import androidx.core.graphics.createBitmap
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.core.media.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.crop.dpToPx
import kotlin.math.max
import kotlin.math.min

/**
 * Every touch event goes to both gesture detectors, and the Scroller drives animated translation
 * through computeScroll.
 */
class AnnotatedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Assigning this directly neither refits nor redraws; only loadImage, onSizeChanged and
     * fitImageToView do that.
     */
    var imageBitmap: Bitmap? = null

    /**
     * While this is null, or it returns no drawable for an annotation, no tag is drawn.
     */
    var annotateTagDrawableCache: DrawableCache? = null

    private var onAnnotationSelectedListener: ((AnnotationItem) -> Unit)? = null

    // Tracks current translation offsets in pixels (screen space)
    private var translateX = 0f
    /**
     * Readable from outside so callers can compute a target for animateTranslateYTo.
     */
    var translateY = 0f
        private set

    /**
     * selectAnnotation clears the selected flag of the previous annotation, so the methods here
     * keep at most one annotation flagged as selected.
     */
    var selectedAnnotation: AnnotationItem? = null
        private set

    // Matrices for transforming image
    private val imageMatrix = Matrix()
    /**
     * Maps screen touch points back to image pixels; only updateImageMatrix keeps it in sync with
     * imageMatrix.
     */
    private val inverseMatrix = Matrix()

    /**
     * Its currX and currY hold translation values rather than scroll offsets; computeScroll copies
     * them into translateX and translateY.
     */
    val scroller = Scroller(context)

    // Bkg paint
    private val fillColor = Color.argb(26, 0, 0, 0)  // 10% alpha
    private val strokeColor = Color.argb(102, 99, 77, 243)  // 40% alpha of #634DF3
    /**
     * drawAnnotationBox overwrites style and color on every draw, so only the stroke width set
     * here lasts, and it is used for the selection outline.
     */
    private val annotationPaint = Paint().apply {
        isAntiAlias = true
        color = fillColor
        style = Paint.Style.FILL
        strokeWidth = ScreenUtils.dpToPx(1f, context).toFloat()
    }

    // Marker paint
    private val ovalStrokeColor = Color.parseColor("#FF5532")
    private val ovalFillColor = Color.argb(26, 255, 85, 50)
    /**
     * drawMarker sets style and color before each oval pass; the stroke width set here applies to
     * the outline pass.
     */
    private val ovalPaint = Paint().apply {
        isAntiAlias = true
        color = ovalFillColor
        style = Paint.Style.FILL
        strokeWidth = ScreenUtils.dpToPx(1f, context).toFloat()
    }

    /**
     * List order is both the drawing order and the tap hit-test order, and on a tap the first
     * containing annotation wins.
     */
    private val annotations = ArrayList<AnnotationItem>()

    // Scale control
    private var minScaleFactor = 1f
    private var maxScaleFactor = 5f
    var scaleFactor = 1f
        private set

    // Image and view bounds
    private val viewRect = RectF()
    private val imageRect = RectF()

    private val logTag = "FixedImageView"

    private val gestureDetector: GestureDetector

    private val scaleGestureDetector: ScaleGestureDetector

    init {
        scaleGestureDetector =
            ScaleGestureDetector(
                context,
                object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    // The detector reports a per-event ratio, so the scale is multiplied and then
                    // clamped. For example, 2 × 1.1 gives 2.2, while at the maximum of 5 a ratio
                    // of 1.1 leaves 5, and the translation is then left alone.
                    override fun onScale(detector: ScaleGestureDetector): Boolean {
                        val focusX = detector.focusX
                        val focusY = detector.focusY

                        val prevScale = scaleFactor
                        scaleFactor *= detector.scaleFactor
                        scaleFactor = max(minScaleFactor, min(scaleFactor, maxScaleFactor))

                        if (prevScale != scaleFactor) {
                            // Calculate how the focus point moves in screen coordinates
                            val pts = floatArrayOf(focusX, focusY)
                            val tempMatrix = Matrix()
                            imageMatrix.invert(tempMatrix)
                            tempMatrix.mapPoints(pts)
                            val scaledX = pts[0] * scaleFactor + translateX
                            val scaledY = pts[1] * scaleFactor + translateY

                            // Compute delta of focus point to adjust translation
                            val deltaX = focusX - scaledX
                            val deltaY = focusY - scaledY

                            translateX += deltaX
                            translateY += deltaY
                        }
                        // Runs even when the scale is clamped and unchanged, because
                        // constrainToBounds may still shift the translation.
                        updateImageMatrix()
                        constrainToBounds()
                        postInvalidateOnAnimation()
                        return true
                    }
                },
            )
        gestureDetector =
            GestureDetector(
                context,
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onDown(e: MotionEvent): Boolean {
                        // Stop any ongoing scroll animation so user drag takes over immediately
                        if (!scroller.isFinished) {
                            scroller.abortAnimation()
                        }
                        return super.onDown(e)
                    }

                    // distanceX and distanceY are the previous position minus the current one, so
                    // subtracting them moves the image with the finger.
                    override fun onScroll(
                        e1: MotionEvent,
                        e2: MotionEvent,
                        distanceX: Float,
                        distanceY: Float,
                    ): Boolean {
                        translateX -= distanceX
                        translateY -= distanceY
                        updateImageMatrix()
                        constrainToBounds()
                        postInvalidateOnAnimation()
                        return true
                    }

                    override fun onFling(
                        e1: MotionEvent,
                        e2: MotionEvent,
                        velocityX: Float,
                        velocityY: Float,
                    ): Boolean {
                        // Horizontal velocity is ignored; only vertical flings animate.
                        flingVertically(velocityY)
                        return true
                    }

                    // The first annotation whose image-space bounds contain the tap decides the
                    // result. If it has no sub-annotations, it is selected only when
                    // correct_status is non-zero, but the listener is called either way. If it has
                    // sub-annotations, the loop ends with no selection and no callback. false is
                    // returned when nothing was handled.
                    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                        val points = floatArrayOf(e.x, e.y)
                        inverseMatrix.mapPoints(points)
                        for (annotation in annotations) {
                            if (annotation.bounds.contains(points[0], points[1])) {
                                if (annotation.subAnnotations.isEmpty()) {
                                    if (annotation.correct_status != 0) {
                                        // Single annotation with a non-zero type, mark selected
                                        selectAnnotation(annotation)
                                    }
                                    onAnnotationSelectedListener?.invoke(annotation)
                                    return true
                                }
                                break // Don't perform any selection when tapping in a multi-mark annotation
                            }
                        }
                        return false
                    }
                },
            )

        // Being clickable makes super.onTouchEvent return true, so the view keeps receiving the
        // gesture after ACTION_DOWN even when the detectors consume nothing.
        isClickable = true
        isFocusable = true
    }

    /**
     * A redraw is requested only when something was actually selected.
     */
    fun clearSelection() {
        selectedAnnotation?.let {
            it.selected = false
            postInvalidateOnAnimation()
        }
        selectedAnnotation = null
    }

    /**
     * Scaling about the origin and then translating gives screen = image × scaleFactor +
     * translate. This must run after any change to the scale or translation, because the inverse
     * used for taps is refreshed only here.
     */
    fun updateImageMatrix() {
        imageMatrix.reset()
        imageMatrix.postScale(scaleFactor, scaleFactor)
        imageMatrix.postTranslate(translateX, translateY)
        // Update the inverse matrix
        imageMatrix.invert(inverseMatrix)
    }

    /**
     * Projects the bitmap rectangle through the current matrix to get its on-screen extent. A
     * narrower image is centered horizontally, for example a 900px-wide image in a 1080px view
     * gives translateX 90. A wider image has any gap at the left or right edge closed. Vertically,
     * a shorter image is centered and a taller one only has a top gap removed. Without a bitmap
     * nothing changes.
     */
    private fun constrainToBounds() {
        val bmp = imageBitmap ?: return

        imageRect.set(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat())
        val matrixCopy = Matrix(imageMatrix)
        matrixCopy.mapRect(imageRect)

        viewRect.set(0f, 0f, width.toFloat(), height.toFloat())

        // Keep image horizontally centered if smaller than viewport
        if (imageRect.width() <= viewRect.width()) {
            translateX = (viewRect.width() - imageRect.width()) / 2
        } else {
            if (imageRect.left > 0) translateX -= imageRect.left
            else if (imageRect.right < viewRect.right) translateX += (viewRect.right - imageRect.right)
        }

        // Vertical constraints - center the image if it is not taller than the view
        if (imageRect.height() <= viewRect.height()) {
            translateY = (viewRect.height() - imageRect.height()) / 2
        } else {
            // Image is tall - keep its top edge from leaving a gap
            if (imageRect.top > 0) translateY -= imageRect.top
        }

        // The translation may have changed above, so both matrices are rebuilt.
        updateImageMatrix()
    }

    /**
     * The canvas already carries imageMatrix, so the bounds are in image pixels and the corner
     * radius grows with zoom. The fill is always drawn and the outline only for the selected
     * annotation.
     */
    private fun drawAnnotationBox(
        canvas: Canvas,
        annotation: AnnotationItem,
        paint: Paint,
    ) {
        val cornerRadius = dpToPx(4f)
        paint.apply {
            style = Paint.Style.FILL
            color = fillColor
        }
        canvas.drawRoundRect(
            annotation.bounds,
            cornerRadius,
            cornerRadius,
            paint,
        )

        if (annotation.selected) {
            paint.apply {  // Stroke
                style = Paint.Style.STROKE
                color = strokeColor
            }
            canvas.drawRoundRect(
                annotation.bounds,
                cornerRadius,
                cornerRadius,
                paint,
            )
        }
    }

    /**
     * Drawn in image space. When isRight is set, a vector drawable is anchored at the bottom-right
     * of the mark. sizeScale shrinks it when the mark is shorter than 8dp and is capped at 1, so
     * it is never enlarged; for example, a mark half that height yields a 6dp × 4dp icon.
     * Otherwise a filled oval is drawn, then its outline.
     */
    private fun drawMarker(canvas: Canvas, mark: AnnotationPoint) {
        val rect = mark.bounds
        if (mark.isRight) {
            val defaultWidth = ScreenUtils.dpToPx(12f, context)
            val defaultHeight = ScreenUtils.dpToPx(8f, context)
            val sizeScale = ((rect.bottom - rect.top) / defaultHeight).coerceAtMost(1f)
            val markerDrawable = VectorDrawableCompat.create(
                resources,
                R.drawable.vector_score_currency_20,
                null
            )
            markerDrawable?.let {
                it.setBounds(
                    (rect.right - defaultWidth * sizeScale).toInt(),
                    (rect.bottom - defaultHeight * sizeScale).toInt(),
                    rect.right.toInt(),
                    rect.bottom.toInt(),
                )
                it.draw(canvas)
            }
        } else {
            ovalPaint.apply {
                style = Paint.Style.FILL
                color = ovalFillColor
            }
            canvas.drawOval(rect, ovalPaint)
            ovalPaint.apply {
                style = Paint.Style.STROKE
                color = ovalStrokeColor
            }
            canvas.drawOval(rect, ovalPaint)
        }
    }

    /**
     * These are in screen pixels, because drawAnnotationTag draws with the canvas matrix cleared.
     */
    val marginBottom = ScreenUtils.dpToPx(4f, context)
    val marginRight = ScreenUtils.dpToPx(5f, context)
    val tagHeight = ScreenUtils.dpToPx(20f, context)

    /**
     * The box corners are mapped to screen space and the canvas matrix is cleared, so the tag
     * keeps a fixed height at any zoom, and its width follows the drawable's aspect ratio.
     */
    private fun drawAnnotationTag(canvas: Canvas, annotation: AnnotationItem) {
        annotateTagDrawableCache?.getDrawable(context, annotation)?.let { drawable ->
            try {
                val actualTagWidth = (drawable.intrinsicWidth * 1.0f / drawable.intrinsicHeight * tagHeight).toInt()
                val points = floatArrayOf(annotation.bounds.left, annotation.bounds.top, annotation.bounds.right, annotation.bounds.bottom)
                imageMatrix.mapPoints(points)

                // Saving first lets restore bring imageMatrix back for the remaining annotations
                // in onDraw's loop.
                canvas.save()
                canvas.setMatrix(null)

                val actualRight = points[2] - actualTagWidth - marginRight
                // The bottom edge depends on the box's screen height. If the box is no taller than
                // the tag, the tag sits on the box bottom. If it is taller but by less than the
                // margin, the tag is centered in the box. Otherwise the tag is lifted by
                // marginBottom. For example, with a tag height of 60 and a margin of 12, a box 66
                // tall puts the tag 3 above the bottom, and a box 100 tall puts it 12 above.
                val actualBottom = points[3].let { pBottom ->
                    (pBottom - points[1]).let { annoHeight ->
                        if (annoHeight > tagHeight) {
                            if (annoHeight < tagHeight + marginBottom) {
                                pBottom - (annoHeight - tagHeight) / 2
                            } else {
                                pBottom - marginBottom
                            }
                        } else {
                            pBottom
                        }
                    }
                }

                drawable.setBounds(actualRight.toInt(), (actualBottom - tagHeight).toInt(), actualRight.toInt() + actualTagWidth, actualBottom.toInt())
                drawable.draw(canvas)

                canvas.restore()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Called during drawing. While the scroller runs, its position replaces the translation and is
     * re-clamped, and another frame is requested until the animation ends.
     */
    override fun computeScroll() {
        if (scroller.computeScrollOffset()) {
            translateX = scroller.currX.toFloat()
            translateY = scroller.currY.toFloat()
            updateImageMatrix()
            constrainToBounds()
            postInvalidateOnAnimation()
        }
    }

    /**
     * Each annotation draws its box, then its markers, then a tag when it has no sub-annotations.
     * restoreToCount in finally keeps imageMatrix out of the later foreground pass.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bmp = imageBitmap ?: return

        val saveCount = canvas.save()
        canvas.concat(imageMatrix)
        try {
            canvas.drawBitmap(bmp, 0f, 0f, null)
            for (annotation in annotations) {
                drawAnnotationBox(canvas, annotation, annotationPaint)
                annotation.subAnnotations.forEach { mark ->
                    drawMarker(canvas, mark)
                }

                if (annotation.subAnnotations.isEmpty()) {
                    drawAnnotationTag(canvas, annotation)
                }
            }
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    private val overlayColor = Color.argb(15, 0, 0, 0)

    /**
     * Runs after onDraw has restored the canvas, so the tint covers the whole view in screen
     * space, above the image and annotations.
     */
    override fun onDrawForeground(canvas: Canvas?) {
        super.onDrawForeground(canvas)
        canvas?.drawColor(overlayColor)
    }

    /**
     * With a selection, this returns a new bitmap that is the selected bounds cropped from
     * imageBitmap, with the bounds truncated to whole pixels. Without a selection it returns
     * imageBitmap itself, and without an image it returns null.
     */
    val combinedBitmap: Bitmap?
        get() = imageBitmap?.let { bitmap ->
            selectedAnnotation?.let { annotation ->
                val bounds = annotation.bounds

                // Create a mutable bitmap to draw on
                val newBitmap = createBitmap(
                    bounds.width().toInt(),
                    bounds.height().toInt()
                )
                try {
                    Canvas(newBitmap).apply {
                        // Match original bitmap density to avoid unwanted scaling
                        setDensity(bitmap.density)

                        // Copy the annotated region of the original bitmap
                        drawBitmap(
                            bitmap,
                            Rect(
                                bounds.left.toInt(),
                                bounds.top.toInt(),
                                bounds.right.toInt(),
                                bounds.bottom.toInt(),
                            ),
                            Rect(
                                0,
                                0,
                                bounds.width().toInt(),
                                bounds.height().toInt(),
                            ),
                            null,
                        )
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                newBitmap
            } ?: bitmap
        }

    /**
     * Covers an image that arrived before layout; refitting waits for a non-zero size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) {
            imageBitmap?.let {
                fitImageToView()
            }
        }
    }

    /**
     * The scale detector sees each event before the gesture detector. On lift or cancel, if the
     * scaled image is no taller than the view and translateY is non-zero, a 300ms animation toward
     * translateY 0 starts, and computeScroll re-clamps every frame. The return value falls back to
     * super, which is true because the view is clickable.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleGestureDetector.onTouchEvent(event)
        val consumed = gestureDetector.onTouchEvent(event)

        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // --- Auto return logic ---
                imageBitmap?.let { bmp ->
                    imageRect.set(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat())
                    val matrixCopy = Matrix(imageMatrix)
                    matrixCopy.mapRect(imageRect)
                    viewRect.set(0f, 0f, width.toFloat(), height.toFloat())

                    if (imageRect.height() <= viewRect.height()) {
                        if (translateY != 0f) {
                            // Animate back when the image is not taller than the view
                            scroller.startScroll(translateX.toInt(), translateY.toInt(), 0, -translateY.toInt(), 300)
                            postInvalidateOnAnimation()
                        }
                    }
                }
            }
            else -> { }
        }
        return consumed || super.onTouchEvent(event)
    }

    /**
     * The passed list is copied, so later changes to the caller's list do not affect drawing.
     */
    fun setAnnotations(newAnnotations: List<AnnotationItem>) {
        annotations.clear()
        annotations.addAll(newAnnotations)
        postInvalidateOnAnimation()
    }

    fun setOnAnnotationSelectedListener(listener: (AnnotationItem) -> Unit) {
        this.onAnnotationSelectedListener = listener
    }

    /**
     * The distance is truncated to whole pixels and X stays fixed. Because computeScroll re-clamps
     * each frame, the final position may differ from the target.
     */
    fun animateTranslateYTo(newTranslateY: Float) {
        val startY = translateY.toInt()
        val deltaY = (newTranslateY - translateY).toInt()
        scroller.startScroll(translateX.toInt(), startY, 0, deltaY, 300)
        postInvalidateOnAnimation()
    }

    /**
     * Returns a new rectangle in view coordinates under the current zoom and pan, so it becomes
     * stale after any gesture.
     */
    fun toViewRect(annotation: AnnotationItem): RectF {
        val source = RectF(annotation.bounds)
        val mapped = RectF()
        imageMatrix.mapRect(mapped, source)
        return mapped
    }

    /**
     * The previous selection's flag is cleared first, so only the new annotation draws an outline.
     */
    fun selectAnnotation(annotation: AnnotationItem) {
        selectedAnnotation?.selected = false
        annotation.selected = true
        selectedAnnotation = annotation
        postInvalidateOnAnimation()
    }

    /**
     * The scale is the view width divided by the bitmap width, and it also becomes the minimum
     * zoom; for example, a 1080px view and a 2160px bitmap give 0.5. The image is centered
     * vertically, and constrainToBounds settles both axes. This needs a laid-out view, which is
     * why callers check for a non-zero size.
     */
    fun fitImageToView() {
        val bmp = imageBitmap ?: return
        Log.d(logTag, "Initializing image layout. View size: ${width}x$height, Image size: ${bmp.width}x${bmp.height}")

        // Fit the image to the view width
        val scaleToFitWidth = width.toFloat() / bmp.width.toFloat()
        Log.d(logTag, "Scale to fit width: $scaleToFitWidth")

        scaleFactor = scaleToFitWidth
        minScaleFactor = scaleToFitWidth

        // Center image vertically
        translateX = 0f
        translateY = 0f
        val scaledBounds = RectF(0f, 0f, bmp.width.toFloat(), bmp.height.toFloat())
        updateImageMatrix()
        imageMatrix.mapRect(scaledBounds)
        Log.d(logTag, "Image bounds after transformation: $scaledBounds")

        translateY = (height - scaledBounds.height()) / 2
        Log.d(logTag, "$height : ${scaledBounds.height()} : translateY: $translateY")

        constrainToBounds()
        postInvalidateOnAnimation()
    }

    /**
     * The vertical range is ±(scaled height − view height), or 0 when the image fits, and X is
     * pinned because its minimum and maximum both equal translateX. For example, a 3000px bitmap
     * at scale 0.5 in a 1200px view gives ±300.
     */
    fun flingVertically(velocityY: Float) {
        val scaledHeight = (imageBitmap?.height ?: 0) * scaleFactor
        val maxScroll = (scaledHeight - height).coerceAtLeast(0f).toInt()
        scroller.fling(
            translateX.toInt(),
            translateY.toInt(),
            0,
            velocityY.toInt(),
            translateX.toInt(),
            translateX.toInt(),
            -maxScroll,
            maxScroll,
        )
        postInvalidateOnAnimation()
    }

    /**
     * A placeholder is shown at once if given, then the Glide result replaces it. Each bitmap is
     * refitted only if the view already has a size. onLoadComplete runs only after the Glide
     * bitmap arrives, not after the placeholder.
     */
    fun loadImage(url: String, placeholder: Bitmap?, onLoadComplete: Runnable?) {
        placeholder?.let {
            imageBitmap = placeholder
            Log.d(logTag, "Image loaded local: ${placeholder.width}x${placeholder.height}")
            if (width > 0 && height > 0) {
                fitImageToView()
            }
            postInvalidateOnAnimation()
        }

        Glide.with(context)
            .asBitmap()
            .load(url)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    imageBitmap = resource
                    Log.d(logTag, "Image loaded: ${resource.width}x${resource.height}")
                    if (this@AnnotatedImageView.width > 0 && this@AnnotatedImageView.height > 0) {
                        fitImageToView()
                    }
                    postInvalidateOnAnimation()
                    onLoadComplete?.run()
                }
            })
    }
}
