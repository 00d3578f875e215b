/*
 * Shows a picture for cropping, taken from a file path argument or from the host
 * CameraCropActivity's bitmap, and lets the user rotate it, confirm the crop or go back to the
 * camera. onViewReady fills the ImageScaleView, applies any starting rotation and routes the three
 * buttons to onClick, which acts on the view id. On confirm, the crop is rotated back by
 * bitmapRotate and passed to the activity. The confirm button stays disabled and a loading
 * animation plays until the activity's callback restores them. rotateAngle and startTime are used
 * only in the analytics reports, and startTime is reset in onResume.
 */
package com.alvevel.phonics.ui.fragment

import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.analytics.CommonUtils
import app.analytics.ReportManager
import app.media.ContextUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.ui.widget.LottieFixView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.BaseFragment
import com.alvevel.phonics.base.view.crop.ImageScaleView
import com.alvevel.phonics.ui.CameraCropActivity
import java.io.File

/**
 * 裁剪界面
 */
class CropFragment : BaseFragment(), View.OnClickListener {

    /**
     * Total user rotation in degrees, kept in 0..270 in steps of 90. It is only reported, because
     * each tap already rotates the displayed bitmap itself.
     */
    private var rotateAngle: Float = 0f

    /**
     * Starting rotation read from the KEY_BITMAP_ROTATE argument. It is given to the crop view and
     * the buttons, and undone when the crop is confirmed.
     */
    private var bitmapRotate: Float = 0F

    /**
     * Reset on every onResume, so client_ts measures the time since the page last resumed.
     */
    private var startTime: Long = System.currentTimeMillis()

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.handleClick(v)

        when(v?.id) {
            R.id.ivConfirm -> {
                // 裁剪确定
                val activity = ContextUtils.getActivity(context)
                if (activity is CameraCropActivity) {
                    val ivConfirm = requireView().findViewById<ImageView>(R.id.ivConfirm)
                    // Disabled so repeated taps cannot start a second save; the callback passed to
                    // saveCropAndReturn enables it again.
                    ivConfirm.isEnabled = false
                    var loadingView = requireView().findViewById<LottieFixView>(R.id.vLottie)
                    loadingView.playAnimation()
                    loadingView = requireView().findViewById<LottieFixView>(R.id.vLottie)
                    loadingView.visibility = View.VISIBLE


                    val bitmapToCrop = requireView().findViewById<ImageScaleView>(R.id.ivCrop).cropBitmap(true)
                    // Inverse rotation: bitmapRotate 90 gives 270, and 0 gives 360 % 360 = 0, so
                    // rotateBitmap returns the crop unchanged.
                    val endRotate = (360 - bitmapRotate) % 360

                    // The reset runs later, so it is wrapped in runCatching: requireView throws if
                    // the fragment's view no longer exists by then.
                    activity.saveCropAndReturn(rotateBitmap(bitmapToCrop, endRotate)) {
                        // 状态归位
                        runCatching {
                            val ivConfirm = requireView().findViewById<ImageView>(R.id.ivConfirm)
                            ivConfirm.isEnabled = true
                            var loadingView = requireView().findViewById<LottieFixView>(R.id.vLottie)
                            loadingView.cancelAnimation()
                            loadingView = requireView().findViewById<LottieFixView>(R.id.vLottie)
                            loadingView.visibility = View.GONE
                        }
                    }
                }
                // The report is sent whether or not the host is a CameraCropActivity.
                ReportManager.reportManual(context, false, 2,
                    CommonUtils.buildJson(
                        "client_ts", System.currentTimeMillis() - startTime,
                        "Rotation_angle", rotateAngle,
                        "third_party_analytics_name",
                        "拍题裁剪页面_点击确认"
                    ), "3.2_A3370548_page.2_Default_area.2_A3550661_ele")
            }
            R.id.ivRotate -> {
                // 裁剪图像旋转
                val bitmap = requireView().findViewById<ImageScaleView>(R.id.ivCrop).getBitmap()
                if (null != bitmap) {
                    // The displayed bitmap is replaced with a rotated copy, so a later cropBitmap
                    // already includes every tap's rotation.
                    val rotatedBitmap = rotateBitmap(bitmap, 90f)
                    requireView().findViewById<ImageScaleView>(R.id.ivCrop).setBitmap(rotatedBitmap)
                }
                // Four taps give 90, 180, 270 and then 0. The counter advances even when the view
                // has no bitmap.
                rotateAngle = (rotateAngle + 90) % 360
                ReportManager.reportManual(context, false, 2,
                    CommonUtils.buildJson(
                        "third_party_analytics_name",
                        "拍题裁剪页面_点击旋转"
                    ), "3.2_A3370548_page.2_Default_area.2_A3550660_ele")
            }
            R.id.ivReBack -> {
                // 重新拍摄
                val activity = ContextUtils.getActivity(context)
                if (activity is CameraCropActivity) {
                    activity.showCamera()
                }
                ReportManager.reportManual(context, false, 2,
                    CommonUtils.buildJson(
                        "third_party_analytics_name",
                        "拍题裁剪页面_点击重拍"
                    ), "3.2_A3370548_page.2_Default_area.2_A3550659_ele")
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_crop
    }

    override fun onResume() {
        super.onResume()
        startTime = System.currentTimeMillis()
        ReportManager.reportManual(context, false, 1,
            CommonUtils.buildJson(
                "third_party_analytics_name",
                "拍题裁剪页面_裁剪页面曝光"
            ), "3.2_A3370548_page.2_Default_area.2_A3550658_ele")
    }

    override fun onViewReady(view: View) {
        arguments?.getString("KEY_PATH")?.let { path ->
            context?.run {
                // Neither memory nor disk cache is used, so Glide decodes the file anew each time
                // instead of reusing an earlier result.
                val opt = RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                Glide.with(this@CropFragment).asBitmap()
                    .load(File(path))
                    .apply(opt)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            requireView().findViewById<ImageScaleView>(R.id.ivCrop).setBitmap(resource)
                        }

                    })
            }
        }
        // This second image source is checked independently of KEY_PATH and is used only when the
        // host activity holds a non-null bitmap.
        if (arguments?.getBoolean("KEY_BITMAP", false) == true) {
            val hostActivity = ContextUtils.getActivity(context)
            if (hostActivity is CameraCropActivity) {
                hostActivity.bitmap?.run {
                    bitmapRotate = arguments?.getFloat("KEY_BITMAP_ROTATE", 0F) ?: 0F
                    val centerInside = arguments?.getBoolean("KEY_CENTER_INSIDE", true)?: true
                    requireView().findViewById<ImageScaleView>(R.id.ivCrop).setCenterInside(centerInside)
                    // The view gets the rotation and the centering mode before setBitmap, which
                    // happens in the next call.
                    requireView().findViewById<ImageScaleView>(R.id.ivCrop).mBitmapRotate = bitmapRotate
                    requireView().findViewById<ImageScaleView>(R.id.ivCrop).setBitmap(this)
                    // The buttons are turned by the same angle as the picture so they match its
                    // orientation.
                    rotateButtons(bitmapRotate)
                }
            }
        }
        val ivConfirm = requireView().findViewById<ImageView>(R.id.ivConfirm)
        ivConfirm.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ivRotate).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ivReBack).setOnClickListener(this)

    }

    private fun rotateButtons(rotate: Float) {
        val ivConfirm = requireView().findViewById<ImageView>(R.id.ivConfirm)
        ivConfirm.rotation = rotate
        requireView().findViewById<LinearLayout>(R.id.ivRotate).rotation = rotate
        requireView().findViewById<LinearLayout>(R.id.ivReBack).rotation = rotate
    }

    /**
     * Returns source unchanged when it is null or the angle is 0. Otherwise it builds a filtered,
     * rotated copy; for 90 or 270 the copy's width and height are swapped.
     */
    fun rotateBitmap(source: Bitmap?, angle: Float): Bitmap? {
        if (source == null || angle == 0f) {
            return source
        }
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }
}
