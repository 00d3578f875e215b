/*
 * Builds share thumbnails for videos and forwards shares to the WeiXin channel of the data
 * manager. createThumbnail loads the cover, shrinks it in 10% steps until its PNG data fits,
 * stamps the play count on it through formatCount and addWatermark, then shrinks it again to fit a
 * second limit. miniProgramId and miniProgramPath are mutable shared state, and shareToWeixin does
 * nothing while miniProgramId is null or empty.
 */
package com.alvevel.phonics.share2

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.util.Log
import cn.cydevex.web.WebUtils2
import com.alvevel.phonics.R
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.productaudioplay.video.TvVideo
import com.alvevel.phonics.share.ShareController
import app.analytics.ShareConfig
import com.obvalia.utils.ImageUtils

object ShareHelper {

    /**
     * Must be set to a non-empty value before shareToWeixin has any effect; miniProgramPath is not
     * read anywhere in this object.
     */
    var miniProgramId: String? = null
    var miniProgramPath: String? = null

    /**
     * The object itself, returned by getInstance for Java callers.
     */
    private val defaultInstance = ShareHelper

    /** 水印处理 */
    private fun addWatermark(bitmap: Bitmap?, watermark: String): Bitmap? {
        if (TextUtils.isEmpty(watermark)) {
            return bitmap
        }

        // The source is drawn onto a new bitmap and then recycled, so callers must use only the
        // returned bitmap. An empty watermark returns the input unchanged.
        val bmpWidth = bitmap!!.width
        val bmpHeight = bitmap.height

        val newBitmap = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(newBitmap)
        canvas.drawBitmap(bitmap, 0f, 0f, null)

        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        paint.textSize = 23f

        val bounds = Rect()
        paint.getTextBounds(watermark, 0, watermark.length, bounds)

        // A full-width strip along the bottom, text height plus 30 px tall: a 400 px image with 17
        // px text gets a strip from y = 353.
        val bgRect = RectF(0f, (bmpHeight - bounds.height() - 30).toFloat(), bmpWidth.toFloat(), bmpHeight.toFloat())
        canvas.drawBitmap(AppGlobals.getMediaManager().loadResourceBitmapSized(R.drawable.ic_video_watermark_bg, 0, 0), null, bgRect, null)
        val eyeBitmap = AppGlobals.getMediaManager().loadResourceBitmapSized(R.drawable.ic_video_eye, 0, 0)
        // Centres the icon on the middle of the text: with icon height 24 and text height 16 the
        // offset is 15 + 24 - 4 = 35, so the icon's centre sits 23 px above the bottom, which is
        // the baseline (15) plus half the text height (8).
        val eyeHeightTopOffset = if (eyeBitmap.height > bounds.height()) {
            15 + eyeBitmap.height - (eyeBitmap.height - bounds.height()) / 2
        } else {
            15 + eyeBitmap.height - (eyeBitmap.height - bounds.height()) / 2
        }
        // The text is right-aligned 20 px from the right edge with its baseline 15 px above the
        // bottom; the icon starts 35 px left of the text.
        canvas.drawBitmap(eyeBitmap, bmpWidth.toFloat() - bounds.width() - 20 - 35, bmpHeight.toFloat() - eyeHeightTopOffset, null)
        canvas.drawText(watermark, bmpWidth.toFloat() - bounds.width() - 20, bmpHeight.toFloat() - 15, paint)

        canvas.save()
        canvas.restore()

        bitmap.recycle()
        return newBitmap
    }

    @JvmStatic
    fun getInstance(): ShareHelper {
        return defaultInstance
    }

    /**
     * Below 10000 the plain number is used; from 10000 up the count is shown in units of 万 with
     * one decimal, so 12345 becomes "1.2万". String.format uses the default locale.
     */
    private fun formatCount(count: Long): String {
        return if (count < 10000) {
            count.toString() + ""
        } else {
            String.format("%.1f", count.toDouble() / 10000) + "万"
        }
    }

    fun createThumbnail(videoInfo: TvVideo): Bitmap? {
        var thumbnail: Bitmap? = AppGlobals.getMediaManager().loadBitmap(videoInfo.mpCover)
        try {
            var firstData = ImageUtils.compressBitmap(thumbnail, false, Bitmap.CompressFormat.PNG)
            // Scale down by 10% until the PNG data is small enough
            while (firstData.size > 120000) {
                val matrix = Matrix()
                matrix.setScale(0.9f, 0.9f)
                // Each pass keeps 90% of both sides: 1000x800 becomes 900x720, then 810x648.
                val squeezedBitmap = Bitmap.createBitmap(thumbnail!!, 0, 0, thumbnail.width, thumbnail.height, matrix, true)
                thumbnail.recycle()
                thumbnail = squeezedBitmap
                firstData = ImageUtils.compressBitmap(thumbnail, false, Bitmap.CompressFormat.PNG)
            }
            Log.e("weixin mini", "first length : ${firstData.size}")
            val secondThumbnail = addWatermark(thumbnail, formatCount(videoInfo.playTimes))
            thumbnail = secondThumbnail
            var finalData = ImageUtils.compressBitmap(secondThumbnail, false, Bitmap.CompressFormat.PNG)
            // The second limit is 131072 bytes, a little above the first of 120000, so the image
            // shrinks again only if the watermark pushes the PNG past it.
            while (finalData.size > 1024 * 128) {
                val matrix = Matrix()
                matrix.setScale(0.9f, 0.9f)
                val squeezedBitmap = Bitmap.createBitmap(thumbnail!!, 0, 0, thumbnail.width, thumbnail.height, matrix, true)
                thumbnail.recycle()
                thumbnail = squeezedBitmap
                finalData = ImageUtils.compressBitmap(thumbnail, false, Bitmap.CompressFormat.PNG)
            }
            Log.e("weixin mini", "final length : ${finalData.size}")
        } catch (error: OutOfMemoryError) {
        } catch (error: Exception) {
        }

        // After an OutOfMemoryError or an exception, the latest bitmap assigned is returned,
        // without a watermark if the failure came before that step.
        return thumbnail
    }

    /**
     * Passes the model to shareWithModel on the WeiXin channel with the flag false and JPEG as the
     * compress format.
     */
    fun shareToWeixin(activity: Activity?, shareModel: ShareController.ShareCompanion.ShareModel, wxCallback: WebUtils2.ShareCallback?) {
        if (TextUtils.isEmpty(miniProgramId)) {
            return
        }

        AppGlobals.getDataManager().shareWithModel(ShareConfig.ShareChannel.kWeiXin,
            activity,
            shareModel,
            false,
            wxCallback,
            Bitmap.CompressFormat.JPEG)
    }
}
