/*
 * Shows live camera frames as bitmaps in an ImageView, accepting at most one frame per 80 ms and
 * rotating it by the sensor rotation plus a stored offset. The lifecycle events ON_RESUME and
 * ON_PAUSE start and tear down the CameraRenderer after a 200 ms delay. Detaching destroys the
 * renderer and clears the view references given to FaceuManager and NetQualityMonitor. A photo
 * request sets needTakePhoto and a listener. The next shown frame consumes both on the main
 * thread, then scales and saves the frame on a background thread.
 */
package com.alvevel.phonics.ui.widget.faceu

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.media.ContextUtils
import app.media.ScreenUtils2
import ar.face.sdk.callback.FaceTrackCallback
import lib.ar.sticker.model.Sticker
import ar.evlalor.StickerManager
import cn.cydevex.ui.widget.CornerFrameLayout
import com.alvevel.business.util.ThreadUtil
import com.alvevel.phonics.R
import com.alvevel.phonics.netcheck.NetQualityMonitor
import com.alvevel.phonics.netcheck.RemoteConfigs
import com.alvevel.phonics.ui.util.BitmapScaler
import com.alvevel.phonics.ui.widget.AnimHelperOwner
import com.obvalia.image.BitmapHelper
import java.io.File
import me.grantland.widget.AutofitTextView

class ArCameraView: CornerFrameLayout, SurfaceHolder.Callback,CameraRenderer.FrameCallback, LifecycleEventObserver, AnimHelperOwner {
    var mLifecycle:Lifecycle? = null
    private var cameraController: CameraRenderer? = null
    var picTakenListener:((String) ->Unit)? = null
    var screenListener:((Bitmap)->Unit)? = null
    var needTakePhoto = false
    var curCornerSize = 0
    /**
     * Time of the last accepted frame, in milliseconds; onFrame drops any frame arriving sooner
     * than 80 ms after it.
     */
    private var lastFrameTime = 0L
    var speakAnimHelper:SpeakingIndicator? = null

    /**
     * Added to the sensor rotation in onFrame; starts from RemoteConfigs, and each click on
     * gotoAlbum adds 90 and stores the new sum, so two clicks from 0 give 180.
     */
    var rotateConfig = 0

    @JvmField
    val viewCache = mutableMapOf<Int,View>()
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        inflate(context, R.layout.view_ar_camera,this)
        cameraController = CameraRenderer(ContextUtils.getActivity(context),this,null).apply {
            // Face tracking is registered only when it is not forbidden; otherwise the tvNoFace
            // hint is never shown or hidden here.
            if (!RemoteConfigs.isForbidFaceTrack()){
                setEffectConfig(object :FaceTrackCallback{
                    override fun onFrame(
                        faceCount: Int,
                        data: ByteArray?,
                        width: Int,
                        height: Int,
                        mirrored: Boolean
                    ) {
                        // Exactly one face enables FaceuManager and hides the no-face hint; zero
                        // faces or two or more faces disable it and show the hint.
                        FaceuManager.getInstance().isEnabled = faceCount == 1
                        (getCachedView(R.id.tvNoFace) as AutofitTextView).visibility = if (faceCount == 1) View.GONE else View.VISIBLE
                    }

                })
            }

        }
        speakAnimHelper = SpeakingIndicator(this)

        rotateConfig = RemoteConfigs.getCourseCameraRotate()

        findViewById<View>(R.id.gotoAlbum).setOnClickListener {
            rotateConfig +=  90
            RemoteConfigs.setCourseCameraRotate(rotateConfig)
        }
        FaceuManager.getInstance().attachView(this)

        NetQualityMonitor.getInstance().bindIcon(findViewById(R.id.faceTrackNetLevel))
    }

    override fun getAnimHelper(): SpeakingIndicator? {
        return speakAnimHelper
    }

    override fun onFrame(data: ByteArray?, width: Int, height: Int, rotation: Int){
        val now = System.currentTimeMillis()
        // A frame at 1000 ms is accepted, one at 1050 ms is dropped, and one at 1085 ms is
        // accepted.
        if (now - lastFrameTime < 80) return
        lastFrameTime = now
        // With a sensor rotation of 90 and rotateConfig of 90, the bitmap is rotated by 180.
        val bitmap = CameraUtils.yuvToBitmap(data, width, height,rotation + rotateConfig, false)
        bitmap?.apply {
            ThreadUtil.runOnMainThread {
                (getCachedView( R.id.surfaceView) as ImageView).setImageBitmap(this)
                // The flag is checked and cleared on the main thread, and the listeners are taken
                // and nulled before the background work starts, so a request made while saving is
                // served by a later frame.
                if (needTakePhoto){
                    needTakePhoto = false
                    val pathListener = picTakenListener
                    picTakenListener = null
                    val shotListener = screenListener
                    screenListener = null
                    ThreadUtil.runOnNormalThread {
                        // This scaled bitmap is both the one written to disk and the one handed to
                        // the screenshot listener.
                        val dst = BitmapScaler.INSTANCE.scaleBitmap(bitmap, 720)

                        // Every capture writes to the same file name, so each save replaces the
                        // previous photo.
                        val path = "${context.externalCacheDir}/taken.jpg"
                        BitmapHelper.saveBitmap(dst,File(path), Bitmap.CompressFormat.JPEG,85)

                        // Both listeners run on the background thread and are cleared, so each
                        // request fires at most once.
                        pathListener?.invoke(path)

                        shotListener?.invoke(dst!!)
                    }
                }
            }
        }
    }

    /**
     * Only the latest screenshot listener set before the next accepted frame is called; a path
     * request made in the same window is served by the same capture.
     */
    fun requestScreenshot(listener:((Bitmap)->Unit)?){
        screenListener = listener
        needTakePhoto = true
    }

    fun requestPicturePath(listener:((String)->Unit)?){
        picTakenListener = listener
        needTakePhoto = true
    }

    override fun surfaceCreated(hodler: SurfaceHolder) {

    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {

    }

    /**
     * Keeps the value in dp while the parent receives it converted to pixels.
     */
    override fun setCornerSize(cornerSize: Int) {
        curCornerSize = cornerSize
        super.setCornerSize(ScreenUtils2.dpToPx(cornerSize,context).toInt())
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Renderer starts before preview; pause stops preview, then destroys the renderer,
            // both after 200 ms.
            Lifecycle.Event.ON_RESUME -> {
                //延时200ms再启动渲染和预览
                postDelayed({
                    Log.e("zl", "ON_CREATE: ")
                    cameraController?.startRenderer()
                    Log.e("zl", "ON_RESUME: ")
                    cameraController?.startPreview()
                },200)
            }
            Lifecycle.Event.ON_PAUSE -> {
                postDelayed({
                    Log.e("zl", "ON_PAUSE: ")
                    cameraController?.stopPreview()
                    Log.e("zl", "ON_DESTROY: ")
                    cameraController?.destroy()
                },200)
            }
            else -> {

            }
        }
    }

    /**
     * Destroys the renderer at once rather than after a delay, and passes null to both singletons
     * so neither keeps a reference to this view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Log.e("zl", "onDetachedFromWindow: ")
        cameraController?.destroy()
        NetQualityMonitor.getInstance().bindIcon(null)
        FaceuManager.getInstance().attachView(null)
    }

    /**
     * Removes this observer from any earlier lifecycle before adding it to the new one, so it
     * observes at most one lifecycle; null only detaches it.
     */
    fun setLifecycleOwner(lifecycleOwner: LifecycleOwner?){
        if (lifecycleOwner == null){
            mLifecycle?.removeObserver(this)
            mLifecycle = null
        }else{
            mLifecycle?.removeObserver(this)
            mLifecycle = lifecycleOwner.lifecycle
            mLifecycle?.removeObserver(this)
            mLifecycle?.addObserver(this)
        }
    }

    /**
     * Switches FaceuManager readiness and renderer drawing together.
     */
    fun setNeedDrawFrame(needDraw:Boolean){
        FaceuManager.getInstance().isReady = needDraw
        cameraController?.setEnabled(needDraw)
    }

    /**
     * Reloads the sticker list and picks by index; a failed load only logs, while a missing list
     * or an out-of-range index passes null and clears the sticker.
     */
    fun setSticker(index: Int) {
        StickerManager.getInstance().refreshStickers(object : StickerManager.StickerListCallback{
            override fun onLoaded(list: MutableList<Sticker>?) {
                setSticker(list?.getOrNull(index))
            }

            override fun onFailed(msg: String?) {
                Log.e("zdzd","onGetStickerFailed: $msg")

            }

        })
    }

    /**
     * Null applies the empty sticker at once; otherwise the filter changes only when
     * downloadBundle calls back.
     */
    fun setSticker(sticker: Sticker?){
        if (sticker == null){
            cameraController?.filter = Sticker.empty()
            return
        }
        StickerManager.getInstance().downloadBundle(sticker) {
            cameraController?.filter = sticker
        }
    }

    /**
     * Ids that findViewById cannot resolve are not cached and are looked up again on every call.
     */
    fun getCachedView(id: Int): View? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }
}
