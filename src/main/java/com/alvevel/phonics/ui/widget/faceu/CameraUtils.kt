package com.alvevel.phonics.ui.widget.faceu

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import java.io.ByteArrayOutputStream

object CameraUtils {
    /** An NV21 camera frame as a bitmap turned by [rotation] degrees (and mirrored); null without data. */
    @JvmStatic
    fun yuvToBitmap(data: ByteArray?, width: Int, height: Int, rotation: Int, mirror: Boolean): Bitmap? {
        if (data == null || width <= 0 || height <= 0) return null
        val out = ByteArrayOutputStream()
        YuvImage(data, ImageFormat.NV21, width, height, null).compressToJpeg(Rect(0, 0, width, height), 90, out)
        val bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size()) ?: return null
        val matrix = Matrix().apply { postRotate((rotation % 360).toFloat()); if (mirror) postScale(-1f, 1f) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
