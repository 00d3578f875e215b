/*
 * Renders text as a QR code bitmap of the requested size. ZXing encodes the content as UTF-8 into
 * a bit matrix; each set module becomes a black pixel and every other one white, and the row-major
 * pixel array is copied into an ARGB_8888 bitmap.
 */
package com.alvevel.phonics.share2

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.util.Hashtable

object QrCodeGenerator {

    fun createQrCode(content: String, width: Int, height: Int): Bitmap {

        val codeWriter = QRCodeWriter()
        val hints = Hashtable<EncodeHintType, String>()
        hints[EncodeHintType.CHARACTER_SET] = "utf-8"

        val bitMatrix = codeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints)

        // Row-major index y * width + x: with width 100, point (3, 2) goes to index 203.
        val pixels = IntArray(width * height)
        for (y in 0 until  height) {
            for (x in 0 until width) {
                if(bitMatrix.get(x, y)) {
                    pixels[y * width + x] = Color.BLACK
                } else {
                    pixels[y * width + x] = Color.WHITE
                }
            }
        }

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }
}
