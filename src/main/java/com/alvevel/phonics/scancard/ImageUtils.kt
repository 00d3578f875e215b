package com.alvevel.phonics.scancard

/**
 * Colour conversion of camera frames: YUV_420_888 planes (as copied from an ImageReader image) to
 * ARGB_8888 pixels for Bitmap.setPixels.
 */
object ImageUtils {
    private const val MAX_CHANNEL_VALUE = 262143

    private fun yuvToRgb(y: Int, u: Int, v: Int): Int {
        // BT.601, fixed point with 10 fractional bits.
        val yy = if (y - 16 < 0) 0 else y - 16
        val uu = u - 128
        val vv = v - 128
        val y1192 = 1192 * yy
        var r = y1192 + 1634 * vv
        var g = y1192 - 833 * vv - 400 * uu
        var b = y1192 + 2066 * uu
        r = r.coerceIn(0, MAX_CHANNEL_VALUE)
        g = g.coerceIn(0, MAX_CHANNEL_VALUE)
        b = b.coerceIn(0, MAX_CHANNEL_VALUE)
        return -0x1000000 or (r shl 6 and 0xff0000) or (g shr 2 and 0xff00) or (b shr 10 and 0xff)
    }

    /**
     * Fills out (width * height, row by row) from the Y, U and V planes with their row and pixel
     * strides.
     */
    @JvmStatic
    fun convertYuvToArgb(
        yData: ByteArray?, uData: ByteArray?, vData: ByteArray?,
        width: Int, height: Int,
        yRowStride: Int, uvRowStride: Int, uvPixelStride: Int,
        out: IntArray?
    ) {
        if (yData == null || uData == null || vData == null || out == null) return
        var yp = 0
        for (j in 0 until height) {
            val pY = yRowStride * j
            val pUV = uvRowStride * (j shr 1)
            for (i in 0 until width) {
                val uvOffset = pUV + (i shr 1) * uvPixelStride
                out[yp++] = yuvToRgb(
                    0xff and yData[pY + i].toInt(),
                    0xff and uData[uvOffset].toInt(),
                    0xff and vData[uvOffset].toInt()
                )
            }
        }
    }
}
