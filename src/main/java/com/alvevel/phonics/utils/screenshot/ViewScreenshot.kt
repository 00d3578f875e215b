/*
 * Renders a view into a bitmap, crops a rectangle out of it and writes the crop as a PNG into the
 * app's external cache directory. It returns that file, or null when a bitmap cannot be made or
 * writing fails.
 */
package com.alvevel.phonics.utils.screenshot

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.view.View
import java.io.File
import java.io.FileOutputStream

class ViewScreenshot(activity: Activity) {

    fun captureRegion(node: View, fromLeft: Int, fromTop: Int, toRight: Int, toBottom: Int): File? {
        val bitmap = Bitmap.createBitmap(node.width, node.height, Bitmap.Config.ARGB_8888) ?: return null
        val canvas = Canvas(bitmap)
        node.draw(canvas)
        val left = if (fromLeft < 0) 0 else fromLeft
        val top = if (fromTop < 0) 0 else fromTop
        // Width is cut so the crop ends at the bitmap's right edge: with a 1080-pixel bitmap, left
        // 100 and toRight 1200, it becomes 980. Height is cut the same way at the bottom edge.
        val width = if (left + (toRight - left) > bitmap.width) bitmap.width - left else (toRight - left)
        val height = if (top + (toBottom - top) > bitmap.height) bitmap.height - top else (toBottom - top)
        val clipBitmap = Bitmap.createBitmap(bitmap, left, top, width, height) ?: return null
        clipBitmap.let {
            return try {
                val screenshotDir = node.context.externalCacheDir?.path ?: Environment.getExternalStorageDirectory().path
                // The millisecond timestamp gives each capture its own file name.
                val imageFile = File(screenshotDir + File.separator + "phonics_${System.currentTimeMillis()}_screenshot.png")
                val outputStream = FileOutputStream(imageFile)
                it.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                outputStream.flush()
                outputStream.close()
                imageFile
            } catch (exception: Exception) {
                null
            }
        }
    }


}
