/*
 * A crop panel that inflates its child views from a layout resource: a crop view, back, rotate and
 * confirm buttons, and a loading animation. Back and confirm clicks are passed to listener, which
 * tells them apart by view id. Rotate is handled here by replacing the crop view's bitmap with a
 * copy turned 90 degrees. setLoading disables confirm while the animation plays, and cropBitmap
 * reads the current crop from the crop view.
 */
package com.alvevel.phonics.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.ui.widget.LottieFixView
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.crop.ImageScaleView

class CropSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {
    /**
     * Receives only the back and confirm clicks; rotate never reaches it.
     */
    var listener: OnClickListener? = null

    init {
        FrameLayout.inflate(context, 2131493396, this)
        findViewById<ImageView>(R.id.ivReBack).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivRotate).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivConfirm).setOnClickListener(this)
    }

    fun setBitmap(bitmap: Bitmap) {
        findViewById<ImageScaleView>(R.id.ivCrop).setBitmap(bitmap)
    }

    fun setLoading(loading: Boolean) {
        findViewById<LottieFixView>(R.id.vLottie).visibility = if (loading) View.VISIBLE else View.GONE
        if (loading) {
            findViewById<LottieFixView>(R.id.vLottie).playAnimation()
            // Confirm stays disabled until setLoading(false) is called, so it cannot fire again
            // while loading.
            findViewById<ImageView>(R.id.ivConfirm).isEnabled = false
        } else {
            findViewById<LottieFixView>(R.id.vLottie).cancelAnimation()
            findViewById<ImageView>(R.id.ivConfirm).isEnabled = true
        }
    }


    /**
     * Returns a new filtered bitmap rotated by alpha degrees and leaves origin unchanged. At 90
     * degrees the width and height swap.
     */
    fun rotateBitmap(origin: Bitmap, alpha: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(alpha)
        return Bitmap.createBitmap(origin, 0, 0, origin.width, origin.height, matrix, true)
    }

    val cropBitmap: Bitmap?
        get() = findViewById<ImageScaleView>(R.id.ivCrop).cropBitmap(true)

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        when (v?.id) {
            R.id.ivConfirm -> listener?.onClick(v)
            R.id.ivReBack -> listener?.onClick(v)
            R.id.ivRotate -> {
                val bitmap = findViewById<ImageScaleView>(R.id.ivCrop).getBitmap()
                if (bitmap != null) {
                    // Each tap turns the current bitmap a further 90 degrees, so four taps return
                    // it to its start orientation.
                    findViewById<ImageScaleView>(R.id.ivCrop).setBitmap(rotateBitmap(bitmap, 90f))
                }
            }
        }
    }
}
