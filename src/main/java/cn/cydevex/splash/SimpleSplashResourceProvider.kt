/*
 * Chooses between the phone and tablet versions of a splash image or video URL by comparing each
 * version's width/height ratio with the screen's ratio. Images are looked up as cached handles
 * through ImageManager, and their sizes are read from the cached files. Video ratios come from two
 * bitmaps that the caller passes in. Both paths end in findNiceRatio, where 0 selects the phone
 * URL and 1 selects the tablet URL.
 */
package cn.cydevex.splash

import android.content.Context
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.obvalia.image.ImageHandle
import com.obvalia.image.ImageManager
import com.obvalia.image.ImageTask
import com.obvalia.utils.extension.getScreenHeight
import com.obvalia.utils.extension.getScreenWidth
import app.media.ScreenUtils2

class SimpleSplashResourceProvider(context: Context) : ISplashResourceAdapter {

    val context: Context = context

    val isOver7d5InchDevice = ScreenUtils2.isOver7d5InchDevice(context)

    /**
     * Read once at construction, so a later rotation does not change it; for example, 1080x2340
     * gives about 0.46.
     */
    val ratioDevice = context.getScreenWidth().toFloat() / context.getScreenHeight()
    override fun adaptImageUrl(mSplashModel: SplashModel?): String? {
        val model: SplashModel = mSplashModel ?: return null
        val picture = getPicture(model.image_url)
        val pictureIpad = getPicture(model.image_url_ipad)
        // If only one version is cached, that one wins outright; if neither is cached, no image
        // URL is returned.
        if (picAvailable(picture) || picAvailable(pictureIpad)) {
            if (picAvailable(picture) && !picAvailable(pictureIpad)) {
                return model.image_url
            }
            if ( !picAvailable(picture) && picAvailable(pictureIpad)) {
                return model.image_url_ipad
            }
            return if (computeResult(picture!!, pictureIpad!!) == 0) model.image_url else model.image_url_ipad
        }
        return null
    }

    override fun adaptVideoUrl(mSplashModel: SplashModel?, mVideoFF: Bitmap?, mVideoPadFF: Bitmap?): String? {
        val model: SplashModel = mSplashModel ?: return null
        // Without both bitmaps there is nothing to compare, so the tablet URL is returned.
        return if (mVideoFF == null || mVideoPadFF == null) {
            model.video_url_ipad
        } else {
            val ratioPhone = mVideoFF.width.toFloat() / mVideoFF.height.toFloat()
            val ratioPad = mVideoPadFF.width.toFloat() / mVideoPadFF.height.toFloat()
            val result = findNiceRatio(ratioPhone, ratioPad, ratioDevice)
            if (result == 0) model.video_url else model.video_url_ipad
        }
    }

    /**
     * A handle counts only when its file is already cached on disk, because computeResult reads
     * the dimensions from that file.
     */
    fun picAvailable(picture: ImageHandle?): Boolean {
        return picture != null && picture.filePath != null && picture.isFileCached
    }

    private fun computeResult(phonePic: ImageHandle, padPic: ImageHandle): Int {
        val phoneWH = getBitmapWH(phonePic.filePath)
        val ratioPhone = phoneWH.first / phoneWH.second.toFloat()
        val padWH = getBitmapWH(padPic.filePath)
        val ratioPad = padWH.first / padWH.second.toFloat()

        return findNiceRatio(ratioPhone, ratioPad, ratioDevice)
    }

    private fun getPicture(url: String): ImageHandle? {
        if (TextUtils.isEmpty(url)) {
            return null
        } else {
            return ImageManager.getInstance().getImageHandle(context.applicationContext,
                ImageTask.ImageType.kOrdinaryUri, url)
        }
    }

    /**
     * Picks the ratio closer to the device's ratio. With device 0.46, ratio1 0.56 and ratio2 0.75,
     * the differences are 0.10 and 0.29, so the result is 0; a tie returns 1.
     */
    fun findNiceRatio(ratio1: Float, ratio2: Float, ratioDevice: Float): Int {
        val flag = Math.abs(ratioDevice - ratio1) < Math.abs(ratioDevice - ratio2)
        return if (flag) {
            0
        } else {
            1
        }
    }

    /**
     * Decodes only the image header, so no pixel memory is allocated.
     */
    fun getBitmapWH(path: String): Pair<Int, Int> {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return Pair(options.outWidth, options.outHeight)
    }

    val horizontalScreen: Boolean
        get() = context.resources.configuration.orientation == ORIENTATION_LANDSCAPE
}
