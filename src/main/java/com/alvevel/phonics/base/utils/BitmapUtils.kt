/*
 * Bitmap helpers that crop by caller-computed bounds, render an unattached view offscreen, and
 * rotate around the centre.
 */
package com.alvevel.phonics.base.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.View

/**
 * 裁切位图, 四个参数可以传入函数, 以便根据显示的实际像素动态裁切
 * 如果为空, 则根据bitmap的实际尺寸来裁切
 */
fun cropBitmap(
    bitmap: Bitmap,
    left: ((Int) -> Int)? = null,
    top: ((Int) -> Int)? = null,
    width: ((Int) -> Int)? = null,
    height: ((Int) -> Int)? = null
): Bitmap? {
    val bitmapWidth = bitmap.width
    val bitmapHeight = bitmap.height

    // Each lambda receives the full source width or height, so a 200x100 bitmap with left={it/4}
    // and width={it/2} crops x 50 to 150. Omitted values mean a zero offset and the full size. The
    // region must fit inside the bitmap, or createBitmap throws.
    val realLeft = left?.invoke(bitmapWidth) ?: 0
    val realTop = top?.invoke(bitmapHeight) ?: 0

    val realWidth = width?.invoke(bitmapWidth) ?: bitmapWidth
    val realHeight = height?.invoke(bitmapHeight) ?: bitmapHeight

    return Bitmap.createBitmap(bitmap, realLeft, realTop, realWidth, realHeight, null, false)
}

/**
 * 截图View效果，不需要View在窗口上
 */
fun captureView(view: View, width : Int, height : Int, backColor : Int): Bitmap {
    // Measuring with EXACTLY and then laying out at 0,0 sizes the view without a window, so
    // view.width below equals width.
    view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, view.measuredWidth, view.measuredHeight)

    val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_4444)
    val canvas = Canvas(bmp)
    // Fills the background first so transparent parts of the view show backColor.
    canvas.drawColor(backColor)

    view.draw(canvas)
    return bmp
}


/**
 * 旋转图片
 * */
fun Bitmap.rotateBitmap(degrees: Float): Bitmap {
    val matrix = Matrix()
    try {
        matrix.setRotate(degrees, width / 2f, height / 2f)
        // Any exception returns the receiver unchanged.
        return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
    } catch (e: Exception) {
    }
    return this
}
