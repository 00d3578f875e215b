/*
 * Places an ArCameraView over the page's web view, animates it to new bounds, removes it, and
 * turns its screenshots or captured pictures into uploaded photos whose URL goes back through a
 * WebUtils2 callback. Bounds come either from RouteParams in dp, converted to pixels and made
 * relative to the web view's on-screen position, or from the fixed remote config bounds. The
 * controller finds its views through the activity by the ids wvWebPage and ar_camera, so
 * startCamera must have added the camera view before the move, sticker, photo and stop calls can
 * do anything. The density scale is the only state kept between calls: placeCameraView sets it,
 * moveCamera reuses it and stopCamera resets it.
 */
package com.alvevel.phonics.aicamera

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import cn.cydevex.web.WebUtils2
import cn.cydevex.webview.BaseWebView
import com.alvevel.phonics.R
import lib.ui.util.density.DensityUtils
import com.alvevel.phonics.r.ugc.PhotoUploader
import com.alvevel.phonics.netcheck.RemoteConfigs
import com.alvevel.phonics.ui.util.BitmapScaler
import com.alvevel.phonics.ui.widget.faceu.ArCameraView
import com.obvalia.image.BitmapHelper
import com.obvalia.image.PictureInfo
import lib.ar.sticker.model.Sticker
import lib.common.log.AppLogger
import app.core.route.RouteParams
import java.io.File
import org.json.JSONObject
import kotlin.math.abs

open class AiCameraController {

    /**
     * Reads the bounds in dp and returns without showing a camera when the width or height
     * converts to 0 pixels.
     */
    open fun startCamera(activity: Activity, param: RouteParams) {
        val photoX = DensityUtils.dpToPx(param.getNumber("photoX"))
        val photoY = DensityUtils.dpToPx(param.getNumber("photoY"))
        val photoW = DensityUtils.dpToPx(param.getNumber("photoW"))
        val photoH = DensityUtils.dpToPx(param.getNumber("photoH"))
        val corner = DensityUtils.dpToPx(param.getNumber("corner"))

        AppLogger.log("aicamera", "startCamera param ${param.getNumber("photoX")} , ${param.getNumber("photoY")}, ${param.getNumber("photoW")} , ${param.getNumber("photoH")}")
        AppLogger.log("aicamera", "camera wh  $photoW , $photoH, $photoX , $photoY")
        Log.e("zdzd", "startCamera: $photoX, $photoY, $photoW, $photoH")
        if (photoW == 0 || photoH == 0) {
            return
        }

        // Both lookups run before any camera view is created, so a page without wvWebPage gets no
        // camera.
        val root = activity.window.decorView as FrameLayout
        val webview = activity.findViewById<View?>(R.id.wvWebPage)
        if (webview == null) {
            AppLogger.log("aicamera", "view error root: ${root == null} , webview : ${webview == null}")
            return
        }

        // An existing camera view found by id is reused; otherwise a new one gets the ar_camera id
        // so the later calls can find it, and is tied to the activity lifecycle when the activity
        // supports one.
        val cameraView = activity.findViewById<ArCameraView?>(R.id.ar_camera) ?: ArCameraView(activity).apply {
            id = R.id.ar_camera
            if (activity is LifecycleOwner) {
                setLifecycleOwner(activity)
            }
        }

        cameraView.setNeedDrawFrame(true)
        cameraView.setCornerSize(corner)

        // Posting defers placement to the root's message queue, where root.height and the screen
        // locations that placeCameraView reads are filled in.
        root.post { placeCameraView(root, webview, photoY, photoX, photoW, photoH, corner, activity, cameraView) }
    }

    /**
     * Scale set by placeCameraView and reused by moveCamera so moves keep the same shrink. It
     * starts at 1.0 and is reset to 1.0 when the camera is stopped.
     */
    private var density: Float = 1.0f

    /**
     * Sizes and places the camera view, then adds it to the root only if it has no parent yet, so
     * a repeated start never adds it twice.
     */
    private fun placeCameraView(
        root: FrameLayout, webview: View, photoY: Int, photoX: Int, photoW: Int, photoH: Int, corner: Int,
        activity: Activity, cameraView: ArCameraView?
    ) {
        val rootArray = IntArray(2)
        root.getLocationOnScreen(rootArray)
        val webArray = IntArray(2)
        webview.getLocationOnScreen(webArray)

        var photoX1 = photoX
        var photoY1 = photoY
        var photoW1 = photoW
        var photoH1 = photoH
        var corner1 = corner
        // Fixed camera bounds from remote config: width, height, left, top
        val skinCamera = RemoteConfigs.getArcameraLocation()
        val offset = RemoteConfigs.getArcameraDensityOffset()
        // When the photo is too far from the vertical center, derive a scale factor from it and shrink all sizes
        if (skinCamera == null && photoY1 != 0 && abs(photoY1 - root.height / 2) > offset) {
            // Example: root height 2000 and photoY 1400 give 2800 / 2000 = 1.4, so a 700 px width
            // becomes 500; a photoY of 600 gives 0.6, and dividing by it makes every size larger.
            // When the condition fails, density keeps whatever value it had before.
            density = (photoY1 * 2f) / (root.height.toFloat())
            photoX1 = (photoX1 / density).toInt()
            photoY1 = (photoY1 / density).toInt()
            photoW1 = (photoW1 / density).toInt()
            photoH1 = (photoH1 / density).toInt()
            corner1 = (corner1 / density).toInt()
            AppLogger.log("aicamera", "scaledensity : $density")
        }

        // Turns the page-relative offset into a margin in the root by adding the web view's
        // position relative to the root.
        val left = webArray[0] - rootArray[0] + photoX1
        val top = webArray[1] - rootArray[1] + photoY1
        AppLogger.log("aicamera", "location: $left , $top, web : ${webArray[0]} , ${webArray[1]} , ${webview.width} , ${webview.height} , root : ${rootArray[0]} , ${rootArray[1]}, ${root.width} , ${root.height}")
        var params = ViewGroup.MarginLayoutParams(0, 0)

        AppLogger.log("aicamera", "cameraView param : $params")
        // Remote bounds replace the computed ones completely and skip the web view offset.
        if (skinCamera != null) {
            params.width = skinCamera[0]
            params.height = skinCamera[1]
            params.leftMargin = skinCamera[2]
            params.topMargin = skinCamera[3]
        } else {
            params.width = photoW1;
            params.height = photoH1;
            params.leftMargin = left;
            params.topMargin = top;
        }

        // A finishing or destroyed activity gets no view; the camera is detached from its
        // lifecycle owner instead.
        if (!activity.isFinishing && !activity.isDestroyed) {
            if (cameraView?.getParent() == null) {
                root.addView(cameraView, params);
            }
        } else {
            cameraView?.setLifecycleOwner(null)
        }
    }

    /**
     * Animates the existing camera view to new bounds and corner size over 300 ms; it returns
     * without change when the width or height is 0 or the view is absent.
     */
    open fun moveCamera(activity: Activity, param: RouteParams) {
        var photoX = DensityUtils.dpToPx(param.getNumber("photoX"))
        var photoY = DensityUtils.dpToPx(param.getNumber("photoY"))
        var photoW = DensityUtils.dpToPx(param.getNumber("photoW"))
        var photoH = DensityUtils.dpToPx(param.getNumber("photoH"))
        var corner = DensityUtils.dpToPx(param.getNumber("corner"))
        Log.e("zdzd", "moveCamera: $photoX, $photoY, $photoW, $photoH")
        if (photoW == 0 || photoH == 0) {
            return
        }
        val root = activity.window.decorView as FrameLayout
        val webview = activity.findViewById<View?>(R.id.wvWebPage)
        val arcameraView = activity.findViewById<ArCameraView?>(R.id.ar_camera)
        if (root == null || webview == null || arcameraView == null) {
            return
        }
        val rootArray = IntArray(2)
        root.getLocationOnScreen(rootArray)
        val webArray = IntArray(2)
        webview.getLocationOnScreen(webArray)

        // Remote bounds apply here only when the global level is even; otherwise the requested
        // bounds are used.
        val skinCamera = if (GlobalState.INSTANCE.level % 2 == 0) RemoteConfigs.getArcameraLocation() else null
        // Applies the scale from placeCameraView so a move matches the first placement; a density
        // within 0.001 of 1 is treated as no scale.
        if (skinCamera == null && abs(density - 1.0f) > 0.001f) {
            photoX = (photoX / density).toInt()
            photoY = (photoY / density).toInt()
            photoW = (photoW / density).toInt()
            photoH = (photoH / density).toInt()
            corner = (corner / density).toInt()
        }
        // Remote left and top are used as margins without the web view offset.
        val left = if (skinCamera != null) skinCamera[2] else webArray[0] - rootArray[0] + photoX
        val top = if (skinCamera != null) skinCamera[3] else webArray[1] - rootArray[1] + photoY
        photoW = if (skinCamera != null) skinCamera[0] else photoW
        photoH = if (skinCamera != null) skinCamera[1] else photoH
        val params = arcameraView.layoutParams
        // Only margin layout params are animated; with any other params type the view is not
        // moved.
        if (params is ViewGroup.MarginLayoutParams) {
            val curl = params.leftMargin
            val curt = params.topMargin
            val curw = params.width
            val curh = params.height
            val curc = arcameraView.curCornerSize
            // The frame is drawn only when the view moves to the left of where it is now.
            arcameraView.setNeedDrawFrame(curl > left)

            val anim = ValueAnimator.ofFloat(0f, 1f)
            anim.duration = 300
            anim.repeatCount = 0
            anim.addUpdateListener { animation: ValueAnimator ->
                val value = animation.animatedValue as Float
                // Each value is interpolated from its start, e.g. a left margin going from 100 to
                // 300 is 200 at value 0.5.
                params.leftMargin = curl + ((left - curl) * value).toInt()
                params.topMargin = curt + ((top - curt) * value).toInt()
                params.width = curw + ((photoW - curw) * value).toInt()
                params.height = curh + ((photoH - curh) * value).toInt()
                arcameraView.setCornerSize(curc + ((corner - curc) * value).toInt())
                arcameraView.layoutParams = params
            }
            anim.addListener(
                AnimationRestoreListener(
                    params,
                    photoW,
                    photoH,
                    left,
                    top,
                    arcameraView,
                    corner
                )
            )
            anim.start()
        }
    }

    /**
     * Writes the target bounds and corner once the animation ends; a cancelled animation leaves
     * the view at its last frame.
     */
    private class AnimationRestoreListener(
        private val params: ViewGroup.LayoutParams,
        private val photoW: Int,
        private val photoH: Int,
        private val left: Int,
        private val top: Int,
        private val arcameraView: ArCameraView,
        private val corner: Int
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            val layout = params as ViewGroup.MarginLayoutParams
            layout.width = photoW
            layout.height = photoH
            layout.leftMargin = left
            layout.topMargin = top
            arcameraView.setCornerSize(corner)
            arcameraView.layoutParams = params
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * density is reset only after both views are found; an early return keeps the old scale.
     */
    open fun stopCamera(activity: Activity, param: RouteParams) {
        Log.e("zdzd", "stopCamera:")
        val root = activity.window.decorView as FrameLayout
        activity.findViewById<View?>(R.id.wvWebPage) ?: return
        val cameraView = activity.findViewById<ArCameraView?>(R.id.ar_camera) ?: return

        // Removing the view also resets density.
        density = 1.0f
        root.removeView(cameraView)
    }

    open fun bindPhotoUploader(activity: Activity, callback: WebUtils2.ResultCallback?) {
        if ((activity.window.decorView as FrameLayout?) == null) return
        activity.findViewById<View?>(R.id.wvWebPage) ?: return
        val cameraView = activity.findViewById<ArCameraView?>(R.id.ar_camera) ?: return

        // Each picture path reported by the camera view is uploaded, and the result goes back to
        // the callback as a "url" entry or as an error.
        cameraView.requestPicturePath { path: String ->
            val outerPhoto = PictureInfo(null, path)
            PhotoUploader.uploadPhotoWithAction(this, outerPhoto, PhotoUploadResultListener(callback))
        }
    }

    /**
     * Forwards the upload result: the photo's origin under "url" on success, or an "ai" error with
     * code 1002 and the message on failure.
     */
    private class PhotoUploadResultListener(private val callback: WebUtils2.ResultCallback?) : PhotoUploader.PhotoUploadCallback {
        override fun onSuccess(innerPhoto: PictureInfo) {
            Log.e("zdzdzd", "takePhoto: ${innerPhoto.origin}")
            val info = RouteParams()
            info.put("url", innerPhoto.origin)
            callback?.onSuccess(info)
        }

        override fun onFailure(errorMsg: String?) {
            callback?.onError(WebUtils2.ResultError("ai", errorMsg, 1002))
        }
    }

    /**
     * Does nothing when profile decoration is forbidden by remote config or the camera view is
     * absent.
     */
    open fun applyStickerParam(activity: Activity, param: RouteParams) {
        if (RemoteConfigs.isProfileDecorationForbidden()) {
            return
        }

        val cameraView = activity.findViewById<ArCameraView?>(R.id.ar_camera) ?: return
        val stickerId: Int = param.getInt("index", -1)
        val stickerJson: String? = param.getString("stickerJson")
        // A sticker index takes precedence; stickerJson is used only when index is missing and so
        // defaults to -1.
        if (stickerId != -1) {

            cameraView.setSticker(stickerId)
        } else if (stickerJson != null) {
            // A malformed JSON string or a failing Sticker.fromJson is swallowed, leaving the
            // current sticker in place.
            runCatching {
                cameraView.setSticker(Sticker.fromJson(JSONObject(stickerJson)))
            }
        }
    }

    open fun applyDefaultSticker(activity: Activity, param: RouteParams) {
        if (RemoteConfigs.isProfileDecorationForbidden()) {
            return
        }

        val cameraView = activity.findViewById<ArCameraView?>(R.id.ar_camera) ?: return

        cameraView.setSticker(Sticker.defaultSticker())
    }

    /**
     * Captures the screen, then scales, saves and uploads it in TakePhotoCallback.
     */
    open fun takePhoto(activity: Activity, callback: WebUtils2.ResultCallback?) {
        captureScreen(activity, TakePhotoCallback(activity, this, callback))
    }

    private fun captureScreen(activity: Activity, callback: (Bitmap?) -> Unit) {
        val layout = activity.window.decorView as FrameLayout? ?: return
        val webview = activity.findViewById<View>(R.id.wvWebPage) ?: return
        val cameraView = activity.findViewById<ArCameraView>(R.id.ar_camera) ?: return
        // The capture is skipped, and the callback never called, when the root has no size yet or
        // the page view is not a BaseWebView.
        if (layout.width <= 0 || layout.height <= 0 || webview !is BaseWebView) return

        val layoutLocation = IntArray(2)
        layout.getLocationOnScreen(layoutLocation)
        val webViewLocation = IntArray(2)
        webview.getLocationOnScreen(webViewLocation)
        val cameraLocation = IntArray(2)
        cameraView.getLocationOnScreen(cameraLocation)
        cameraView.requestScreenshot(ScreenshotCallback(layout, callback))
    }

    private class ScreenshotCallback(private val root: FrameLayout, private val callback: (Bitmap?) -> Unit) :
        (Bitmap?) -> Unit {
        /**
         * Ignores the frame it receives and draws the whole root hierarchy into a new RGB_565
         * bitmap of the root's size.
         */
        override fun invoke(frame: Bitmap?) {
            try {
                val bitmap = Bitmap.createBitmap(root.width,
                    root.height,
                    Bitmap.Config.RGB_565)
                val canvas = Canvas(bitmap)
                root.draw(canvas)

                callback(bitmap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private class TakePhotoCallback(
        private val activity: Activity, private val controller: AiCameraController,
        private val callback: WebUtils2.ResultCallback?
    ) : (Bitmap?) -> Unit {
        override fun invoke(bitmap: Bitmap?) {
            // A null bitmap ends the flow without calling the result callback.
            if (bitmap != null) {
                val outputBitmap = BitmapScaler.INSTANCE.scaleBitmap(bitmap, 720)
                // Each capture is written to the same taken2.jpg path in the external cache,
                // replacing the previous one, as a JPEG at quality 85.
                val dir = activity.externalCacheDir.toString() + "/taken2.jpg"
                BitmapHelper.save(outputBitmap, File(dir), Bitmap.CompressFormat.JPEG, 85)
                val outerPhoto = PictureInfo(null, dir)
                PhotoUploader.uploadPhotoWithAction(controller, outerPhoto, TakePhotoUploadListener(callback))
            }
        }

        /**
         * Reports the upload the same way as PhotoUploadResultListener, with the origin under
         * "url" or an "ai" error with code 1002.
         */
        private class TakePhotoUploadListener(private val callback: WebUtils2.ResultCallback?) : PhotoUploader.PhotoUploadCallback {
            override fun onSuccess(innerPhoto: PictureInfo) {
                val info = RouteParams()
                info.put("url", innerPhoto.origin)
                callback?.onSuccess(info)
            }

            override fun onFailure(errorMsg: String?) {
                callback?.onError(WebUtils2.ResultError("ai", errorMsg, 1002))
            }
        }
    }

}
