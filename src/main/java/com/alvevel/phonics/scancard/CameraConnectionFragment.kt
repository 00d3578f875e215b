/*
 * Runs a camera2 preview on a TextureView, turns one YUV frame into an ARGB bitmap when the scan
 * button asks for it, and sends that bitmap for OCR and a word check whose outcome routes to a
 * result screen or plays a sound and restarts the preview. Control enters through setCameraId or
 * onResume, then openWhenTextureReady, then startPreview, which sizes buffers in
 * setUpCameraOutputs and calls openCamera; deviceStateCallback.onOpened then builds a session that
 * streams frames to both the texture and an ImageReader on a background HandlerThread.
 * onImageAvailable drops every frame until captureRequested is set, then closes the camera and
 * calls recognizeWord, whose results reach recognitionListener. UI work from those results goes
 * through postUiAction and UiHandler, which run only the latest action on the main thread. onPause
 * clears queued UI work, closes the camera, stops the thread and the audio player.
 */
package com.alvevel.phonics.scancard

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.media.Image
import android.media.ImageReader
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Size
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.annotation.RawRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import cn.cydevex.web.PlayerStatus
import cn.cydevex.web.WebUtils
import cn.cydevex.web.WebUtils2
import com.alvevel.phonics.R
import com.alvevel.phonics.base.gsonparsemodel.WordExistModel
import com.alvevel.phonics.base.utils.rotateBitmap
import com.obvalia.utils.Logger
import app.core.route.RouteParams
import com.alvevel.phonics.base.utils.Router
import kotlinx.android.synthetic.main.scan_card_layout.*
import java.util.Collections

/**
 * Built through newInstance so a PreviewSizeCallback can be attached; a host must also call
 * setCameraId before any camera is opened, since every open path reads cameraId with a non-null
 * assertion.
 */
class CameraConnectionFragment : Fragment() {

    private val TAG = "CameraConnection"

    private lateinit var scratchBitmap: Bitmap

    /**
     * Allocated on the first capture at previewSize width times height and reused for every later
     * capture; previewSize is chosen only once, so the size stays matched.
     */
    private var rgbBuffer: IntArray? = null
    /**
     * Chosen once in setUpCameraOutputs while still null; the ImageReader, both bitmaps, the
     * texture buffer and the transform all read this one value.
     */
    private var previewSize: Size? = null
    private var sensorOrientation: Int? = null
    private var previewBitmap: Bitmap? = null
    /**
     * The background thread and its handler receive the camera device callbacks, the
     * repeating-request results and the ImageReader frames; both are null between
     * stopBackgroundThread and the next startBackgroundThread.
     */
    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    private var imageReader: ImageReader? = null
    private var previewRequestBuilder: CaptureRequest.Builder? = null
    private var previewRequest: CaptureRequest? = null
    private var captureSession: CameraCaptureSession? = null
    private var cameraDevice: CameraDevice? = null
    private var cameraId: String? = null
    /**
     * Set true as soon as openCamera hands the request to the CameraManager, before onOpened
     * arrives, and false in closeCamera; onScanButtonClick reads it to choose between reopening
     * the camera and asking for a capture.
     */
    private var cameraOpened = false

    private lateinit var cameraScanLine: ImageView
    private var scanLineHeight = 0
    /**
     * Built on first access, so the travel distance uses the heights measured at that moment; for
     * example a 1600 px preview and a 20 px line move the line from 0 to 1580 px, looping every
     * 1000 ms.
     */
    val scanAnimator by lazy(LazyThreadSafetyMode.PUBLICATION) {
        ObjectAnimator.ofFloat(
            cameraScanLine,
            "translationY",
            0f,
            (previewHeight - scanLineHeight).toFloat()
        ).apply {
            repeatCount = ObjectAnimator.INFINITE
            duration = 1000
        }
    }

    private lateinit var helpBtn: Button
    private var helpPopup: ScanCardTipPopup? = null
    /**
     * Measured height of the texture view, filled in by the post in onViewCreated after layout.
     */
    private var previewHeight: Int = 0

    private val uiHandler: UiHandler by lazy {
        UiHandler()
    }

    /**
     * Written on the main thread by the scan button and read and cleared on the ImageReader
     * thread; volatile makes the write visible to that other thread.
     */
    @Volatile
    private var captureRequested = false

    /**
     * Orders sizes by pixel area, multiplying as Long so large sizes cannot overflow Int;
     * 1920x1080 (2073600) against 1280x720 (921600) yields 1.
     */
    class AreaComparator : Comparator<Size> {
        override fun compare(lhs: Size, rhs: Size): Int {
            return java.lang.Long.signum(lhs.width.toLong() * lhs.height - rhs.width.toLong() * rhs.height)
        }
    }

    companion object {
        /**
         * Maps each display rotation constant to a degree value, filled once when the companion
         * object is initialised.
         */
        private val ORIENTATIONS = SparseIntArray()

        init {
            ORIENTATIONS.append(Surface.ROTATION_0, 90)
            ORIENTATIONS.append(Surface.ROTATION_90, 0)
            ORIENTATIONS.append(Surface.ROTATION_180, 270)
            ORIENTATIONS.append(Surface.ROTATION_270, 180)
        }

        /**
         * Stores the callback that setUpCameraOutputs notifies with the chosen preview size and
         * sensor orientation.
         */
        fun newInstance(callback: PreviewSizeCallback): CameraConnectionFragment {
            val fragment = CameraConnectionFragment()
            fragment.callback = callback
            return fragment
        }

        /**
         * Returns the exact Size(width, height) when the camera offers it, otherwise the
         * smallest-area size whose both sides reach minSize, otherwise choices[0]. Example: width
         * 1080, height 1920 gives minSize 1080; with choices 1920x1080 and 1280x720 and no exact
         * match, only 1920x1080 is big enough, so it is returned. An empty choices array fails at
         * choices[0].
         */
        protected fun chooseOptimalSize(
            choices: Array<Size>,
            width: Int,
            height: Int
        ): Size? {
            // The threshold is the shorter requested side, never below 320.
            val minSize = Math.max(Math.min(width, height), 320)
            val desiredSize = Size(width, height)

            var exactSizeFound = false
            val bigEnough = ArrayList<Size>()
            val tooSmall = ArrayList<Size>()
            for (option in choices) {
                // Size equality compares width and height in order, so 1920x1080 does not match a
                // request for 1080x1920.
                if (option == desiredSize) {
                    exactSizeFound = true
                }

                // Both sides are held to the same square threshold, so a landscape option can pass
                // for a portrait request.
                if (option.height >= minSize && option.width >= minSize) {
                    bigEnough.add(option)
                } else {
                    tooSmall.add(option)
                }
            }

            Logger.debug("Desired size: $desiredSize, min size: ${minSize}x$minSize")
            Logger.debug("Valid preview sizes: [" + TextUtils.join(", ", bigEnough) + "]")
            Logger.debug("Rejected preview sizes: [" + TextUtils.join(", ", tooSmall) + "]")

            val chosenSize: Size?
            if (exactSizeFound) {
                chosenSize = desiredSize
                Logger.debug("Exact size match found.")
            } else {
                if (bigEnough.size > 0) {
                    chosenSize = Collections.min(bigEnough, AreaComparator())
                    Logger.debug("Chosen size: " + chosenSize!!.width + "x" + chosenSize.height)
                } else {
                    Logger.log("Couldn't find any suitable preview size")
                    chosenSize = choices[0]
                }
            }

            return chosenSize
        }
    }

    /**
     * Installed only when the texture was not yet available; the first availability starts the
     * preview, and later size changes only recompute the view transform.
     */
    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            startPreview()
        }

        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
            configureTransform(width, height)
        }

        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
            // Returning true lets the system release the SurfaceTexture after this callback.
            return true
        }

        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {

        }
    }

    /**
     * Delivered on backgroundHandler because openCamera passes it; a disconnect closes and forgets
     * the device, while an error also finishes the host activity.
     */
    private val deviceStateCallback = object : CameraDevice.StateCallback() {
        override fun onOpened(device: CameraDevice) {
            cameraDevice = device
            createCameraPreviewSession()
        }

        override fun onDisconnected(device: CameraDevice) {
            device.close()
            cameraDevice = null
        }

        override fun onError(device: CameraDevice, error: Int) {
            device.close()
            cameraDevice = null
            activity?.finish()
        }
    }

    private val scanCardApi = ScanCardApi()

    /**
     * Allows one softer retry message per run of wrong answers: the first wrong word plays the
     * retry sound and clears it, a second wrong word in a row plays the fail sound, and an
     * existing or correct word sets it back to true.
     */
    private var canRetry = true

    private val recognitionListener = object : BitmapCallback {

        // Asks the server about the OCR text, then takes the first matching branch: word exists
        // routes to the result page, correctness flag set plays the correct sound, a successful
        // reply with neither plays a retry or fail sound, and a failed request shows a network tip
        // for 1000 ms; all but the route restart the preview.
        override fun onImageReady(text: String, processImage: Bitmap) {
            scanCardApi.checkWordExist(text) {
                Logger.log(" current thread is ${Thread.currentThread().name}")
                // Must be set before any postUiAction call, because UiHandler ignores its message
                // while isReady is false.
                uiHandler.isReady = true
                var exist = false

                if (it.isSuccess) {
                    (it.getOrNull() as? WordExistModel)?.apply {
                        if (isexist) {
                            exist = true
                        }
                    }
                }

                if (exist) {
                    canRetry = true
                    val params = RouteParams()
                    // A missing word id is sent as an empty string rather than skipping
                    // navigation.
                    params.put(
                        "word",
                        (it.getOrNull() as? WordExistModel)?.wordid?.wordid ?: ""
                    )
                    Router.instance().open(activity, "/scancard/result", params)
                    // Posting the default empty action still makes UiHandler hide the scan line.
                    postUiAction()
                    return@checkWordExist
                }

                val iscorrect = if (it.isSuccess) {
                    (it.getOrNull() as? WordExistModel)?.correctness?.iscorrect ?: false
                } else false
                if (iscorrect) {
                    canRetry = true
                    // The tip is shown at once while the sound plays; the preview restarts only
                    // when playback reports idle.
                    postUiAction {
                        playAudioThen(R.raw.scan_card_correct) {
                            tipText.visibility = View.INVISIBLE
                            startPreview()
                        }
                        showTip("哎呀，我被问住了，再换一个词吧!")
                    }
                    return@checkWordExist
                }

                // Reached when the request succeeded but the word neither exists nor is marked
                // correct.
                if (it.isSuccess) {
                    postUiAction {
                        if (canRetry) {
                            canRetry = false
                            playAudioThen(R.raw.scan_card_fail_retry) {
                                tipText.visibility = View.INVISIBLE
                                startPreview()
                            }
                            showTip("不对哦，再试一次吧!")
                        } else {
                            playAudioThen(R.raw.scan_card_fail) {
                                tipText.visibility = View.INVISIBLE
                                startPreview()
                            }
                            showTip("不对哦，翻翻课程，再试一次吧!")
                        }
                    }
                } else {
                    postUiAction {
                        showTip("请检查网络是否通畅")
                        // Removing the earlier hide first keeps a tip from an older result from
                        // cutting this one short.
                        tipText.removeCallbacks(hideTipRunnable)
                        tipText.postDelayed(hideTipRunnable, 1000)
                        startPreview()
                    }
                }
            }
        }

        // Called when OCR returns null or empty text; it shows a scan-failed tip for 1000 ms and
        // restarts the preview.
        override fun onFinished() {
            uiHandler.isReady = true
            postUiAction {
                showTip("哎呀，扫描失败，再试一次吧")
                tipText.removeCallbacks(hideTipRunnable)
                tipText.postDelayed(hideTipRunnable, 1000)
                startPreview()
            }
        }
    }

    /**
     * Plays a raw resource through WebUtils by URI and calls onReady once the player reports
     * kIdle, then unregisters the listener. Nothing plays, and onReady never runs, when the
     * fragment is detached or has no context.
     */
    private fun playAudioThen(@RawRes res: Int, onReady: () -> Unit) {
        if (isDetached) {
            return
        }

        // The URI is formed from the package name and the raw resource id.
        val url = "android.resource://com.alvevel.phonics/$res"
        val listener = object : WebUtils2.StatusListener {
            override fun onStatusChanged(status: PlayerStatus?) {
                if (status == PlayerStatus.kIdle) {
                    // A sound that finishes after detach still unregisters its listener but skips
                    // the follow-up.
                    if (!isDetached) {
                        onReady()
                    }
                    WebUtils.instance().removeStatusListener(url, this)
                }
            }
        }

        context?.let {
            WebUtils.instance().addStatusListener(url, listener)
            WebUtils.instance().play(it, url)
        }
    }

    /**
     * Runs the pending action on the main looper when message 0 arrives, then hides the scan line;
     * messages that arrive while isReady is false do nothing.
     */
    private inner class UiHandler : Handler(Looper.getMainLooper()) {

        var isReady = false
        /**
         * Holds only one action; each postUiAction replaces it.
         */
        var pendingAction: () -> Unit = {}

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (msg.what == 0 && isReady) {
                pendingAction.invoke()
                hideScanLine()
            }
        }
    }

    /**
     * Null or empty OCR text goes to onFinished, any other text to onImageReady together with the
     * bitmap.
     */
    private fun recognizeWord(image: Bitmap) {
        scanCardApi.scanCardOcr(image) { text ->
            if (text.isNullOrEmpty()) {
                recognitionListener.onFinished()
            } else {
                recognitionListener.onImageReady(text, image)
            }
        }
    }

    interface PreviewSizeCallback {
        fun onPreviewSizeChosen(size: Size?, cameraRotation: Int)
    }

    private val imageAvailableListener: ImageReader.OnImageAvailableListener =
        ImageReader.OnImageAvailableListener { reader ->
            onImageAvailable(
                reader
            )
        }

    /**
     * Three slots for the Y, U and V plane bytes, each allocated on first copy and reused for
     * later captures.
     */
    private val yuvPlanes = arrayOfNulls<ByteArray>(3)
    private var yRowStride: Int = 0

    /**
     * One shared instance, so removeCallbacks can cancel a hide that is already pending before a
     * new one is posted.
     */
    private val hideTipRunnable = Runnable { hideTipOnUi() }

    private fun hideTipOnUi() {
        tipText.visibility = View.INVISIBLE
    }

    private fun showTipOnUi(text: String) {
        tipText.text = text
        tipText.visibility = View.VISIBLE
    }

    /**
     * Safe to call from any thread; without an attached activity the tip is not shown.
     */
    fun showTip(text: String) {
        activity?.runOnUiThread {
            showTipOnUi(text)
        }
    }

    /**
     * Does nothing if a thread already exists, so repeated startPreview calls share one thread.
     */
    private fun startBackgroundThread() {
        if (backgroundThread != null) return
        backgroundThread = HandlerThread("ImageListener")
        backgroundThread?.let { thread ->
            thread.start()
            backgroundHandler = Handler(thread.looper)
        }
    }

    /**
     * quitSafely lets messages already due run, then ends the looper; clearing the fields lets the
     * next startBackgroundThread create a new thread.
     */
    private fun stopBackgroundThread() {
        backgroundThread?.let { thread ->
            thread.quitSafely()
            try {
                backgroundThread = null
                backgroundHandler = null
            } catch (e: InterruptedException) {
            }
        }
    }

    /**
     * Looks up the views, measures heights after layout and wires the help and scan buttons;
     * textureView and tipText come from the synthetic view binding of scan_card_layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        cameraScanLine = view.findViewById(R.id.camera_scan_line)
        helpBtn = view.findViewById(R.id.btn_camera_scan_question)

        // Posting defers reading measuredHeight until after the first layout pass, when the views
        // have a size.
        cameraScanLine.post {
            scanLineHeight = cameraScanLine.measuredHeight
            previewHeight = textureView!!.measuredHeight
        }

        scanButton = view.findViewById(R.id.scanCard)

        val closeButton = view.findViewById<ImageView>(R.id.closeButton)

        helpBtn.setOnClickListener {
            onHelpButtonClick(it)
        }
        textureView!!.post {
        }
        scanButton?.setOnClickListener {
            onScanButtonClick(it)
        }
    }

    /**
     * Plays the start sound as soon as the fragment is created; completion only logs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playAudioThen(R.raw.scan_card_start) {
            Logger.log("play finish ===================")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.scan_card_layout, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Reopens the camera only after a host has called setCameraId; a first resume without an id
     * opens nothing.
     */
    override fun onResume() {
        super.onResume()

        if (cameraId != null) {
            openWhenTextureReady()
        }
        scanButton?.isEnabled = true
    }

    override fun onPause() {
        // 关闭所有后台往UI线程设置的intent
        uiHandler.removeCallbacksAndMessages(null)
        // The camera is closed while the background thread still runs, because that thread's
        // handler receives the camera callbacks.
        closeCamera()
        stopBackgroundThread()
        // Stops and releases the shared audio player so sounds do not continue after the screen
        // leaves the foreground.
        WebUtils.instance().stop()
        WebUtils.instance().release()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Creates and measures the popup once, then reuses it on every later click.
     */
    @Suppress("UNUSED_PARAMETER")
    private fun onHelpButtonClick(view: View) {
        if (helpPopup == null) {
            val context = requireContext()
            helpPopup = ScanCardTipPopup(context)
            helpPopup!!.ensureContainerMeasured()
        }
        helpPopup!!.showAboveView(helpBtn)
    }

    /**
     * Gate checked after each capture before OCR; it currently always allows recognition.
     */
    private fun shouldRecognize(): Boolean {
        return true
    }

    private var scanButton: Button? = null

    /**
     * When the camera is closed, for example after a capture, the press reopens the preview; when
     * open, the press marks the next frame for capture.
     */
    private fun onScanButtonClick(view: View) {
        if (!cameraOpened) {
            startPreview()
        } else {
            captureRequested = true
        }
    }

    /**
     * Safe to call from any thread; hides the line and stops its animation on the UI thread.
     */
    private fun hideScanLine() {
        activity?.runOnUiThread {
            hideScanLineOnUi()
        }
    }

    private fun hideScanLineOnUi() {
        cameraScanLine.visibility = View.INVISIBLE
        scanAnimator.cancel()
    }

    /**
     * Replaces the pending action and sends message 0 only if none is queued, so two calls before
     * the main thread runs produce one run of the second action.
     */
    private fun postUiAction(action: () -> Unit = {}) {
        uiHandler.pendingAction = action
        if (!uiHandler.hasMessages(0)) {
            uiHandler.sendEmptyMessage(0)
        }
    }

    /**
     * Disables the scan button, then closes the session, device and reader in that order and
     * clears each field; cameraOpened becomes false in finally even if a close throws.
     */
    private fun closeCamera() {
        this.activity?.runOnUiThread {
            disableScanButton()
        }

        try {
            captureSession?.close()
            captureSession = null
            cameraDevice?.close()
            cameraDevice = null
            imageReader?.close()
            imageReader = null
        } catch (e: InterruptedException) {
            throw RuntimeException("Interrupted while trying to lock camera closing.", e)
        } finally {
            cameraOpened = false
        }
    }

    private fun disableScanButton() {
        scanButton?.isEnabled = false
    }

    /**
     * Maps the preview buffer onto the view; the buffer rectangle takes the preview height as its
     * width. For 90 or 270 it fills and rotates by 90 times (rotation minus 2), which gives -90
     * for ROTATION_90 and 90 for ROTATION_270. For 0 it stretches one axis: preview 1920x1080 in a
     * 1080x2160 view gives 0.5625 > 0.5, so scaleX = 0.5625 * 2160 / 1080 = 1.125 and the sides
     * are cropped.
     */
    private fun configureTransform(viewWidth: Int, viewHeight: Int) {
        val activity = activity ?: return
        if (null == textureView || null == previewSize || null == activity) {
            return
        }
        val rotation = activity.windowManager.defaultDisplay.rotation
        val matrix = Matrix()
        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        val bufferRect = RectF(0f, 0f, previewSize!!.height.toFloat(), previewSize!!.width.toFloat())
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            val scale = Math.max(
                viewHeight.toFloat() / previewSize!!.height,
                viewWidth.toFloat() / previewSize!!.width
            )
            matrix.postScale(scale, scale, centerX, centerY)
            matrix.postRotate(((90 * (rotation - 2)).toFloat()), centerX, centerY)
        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180f, centerX, centerY)
        } else {
            val scaleX: Float
            val scaleY: Float

            // Compares the portrait aspect of the buffer with the aspect of the view to pick which
            // axis to stretch.
            val isOver = previewSize!!.height.toFloat() / previewSize!!.width > viewWidth.toFloat() / viewHeight

            if (!isOver) {
                scaleX = 1f
                scaleY =
                    previewSize!!.width.toFloat() / previewSize!!.height * viewWidth / viewHeight
            } else {
                scaleX = previewSize!!.height.toFloat() / previewSize!!.width * viewHeight / viewWidth
                scaleY = 1f
            }

            matrix.postScale(scaleX, scaleY, centerX, centerY)
        }
        textureView.setTransform(matrix)
    }

    /**
     * Creates a new [CameraCaptureSession] for camera preview.
     */
    private fun createCameraPreviewSession() {
        try {
            // Requires an available texture; every path that reaches here goes through
            // startPreview, which is called from onSurfaceTextureAvailable or after isAvailable
            // was checked.
            val texture = textureView.getSurfaceTexture()!!

            // We configure the size of default buffer to be the size of camera preview we want.
            texture.setDefaultBufferSize(previewSize!!.width, previewSize!!.height)

            // This is the output Surface we need to start preview.
            val surface = Surface(texture)

            // We set up a CaptureRequest.Builder with the output Surface.
            previewRequestBuilder = cameraDevice!!.createCaptureRequest(
                CameraDevice.TEMPLATE_STILL_CAPTURE
            )
            // Frames go to the on-screen surface for display.
            previewRequestBuilder?.addTarget(surface)

            Logger.debug("Opening camera preview: " + previewSize!!.width + "x" + previewSize!!.height)

            // Create the reader for the preview frames.
            imageReader = ImageReader.newInstance(
                previewSize!!.width, previewSize!!.height, ImageFormat.YUV_420_888, 2
            )

            // Registering on backgroundHandler keeps onImageAvailable and its YUV conversion off
            // the main thread.
            imageReader?.setOnImageAvailableListener(imageAvailableListener, backgroundHandler)
            // The reader surface is a second target of the same request, so every preview frame
            // also reaches onImageAvailable.
            previewRequestBuilder?.addTarget(imageReader!!.surface)

            // Here, we create a CameraCaptureSession for camera preview.
            cameraDevice!!.createCaptureSession(
                listOf(surface, imageReader?.surface),
                object : CameraCaptureSession.StateCallback() {

                    // With a null handler these session callbacks arrive on the looper of the
                    // thread that called createCaptureSession, here the one delivering onOpened.
                    override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                        // The camera is already closed
                        if (null == cameraDevice) {
                            // The camera may have been closed while the session was being
                            // configured; the session is then not kept.
                            return
                        }

                        // When the session is ready, we start displaying the preview.
                        captureSession = cameraCaptureSession
                        try {
                            // Auto focus should be continuous for camera preview.
                            previewRequestBuilder?.set(
                                CaptureRequest.CONTROL_AF_MODE,
                                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                            )
                            // Flash is automatically enabled when necessary.
                            previewRequestBuilder?.set(
                                CaptureRequest.CONTROL_AE_MODE,
                                CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH
                            )
                            // Lowers auto exposure by one compensation step from the metered
                            // value.
                            previewRequestBuilder?.set(
                                CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION,
                                -1
                            )

                            previewRequest = previewRequestBuilder?.build()
                            // The repeating request keeps frames flowing to both surfaces until
                            // the session is closed.
                            captureSession!!.setRepeatingRequest(
                                previewRequest!!,
                                captureCallback,
                                backgroundHandler
                            )
                        } catch (e: CameraAccessException) {
                            Logger.log("setRepeatingRequest failed: ${e.message}")
                            // After a failure the camera is closed and the scan button re-enabled,
                            // so the next press reopens it because cameraOpened is false.
                            closeCamera()
                            activity?.runOnUiThread { scanButton?.isEnabled = true }
                        }

                    }

                    override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                    }
                },
                null
            )
        } catch (e: CameraAccessException) {
        }
    }

    /**
     * Each target array is sized by the first frame's remaining bytes and reused, so later frames
     * are expected to carry the same plane sizes; each call copies all remaining bytes of every
     * plane.
     */
    private fun copyImagePlanes(planes: Array<Image.Plane>, planeDatas: Array<ByteArray?>) {
        for (i in planes.indices) {
            val plane = planes[i]
            val buffer = plane.buffer

            if (planeDatas[i] == null) {
                planeDatas[i] = ByteArray(buffer.remaining())
            }
            Logger.log(" length is ${planeDatas[i]?.size}  remain ${buffer.remaining()}")
            buffer.get(planeDatas[i]!!, 0, buffer.remaining())
        }
    }

    /**
     * Frames without a pending request are acquired and closed at once, which keeps the two reader
     * slots free. A requested frame is converted into previewBitmap, the camera is closed, and the
     * bitmap goes to OCR after the 90 degree rotation.
     */
    private fun onImageAvailable(reader: ImageReader) {
        Logger.log("ImageReader is === $reader")
        if (captureRequested) {
            // The flag is cleared before acquiring, so exactly one frame answers a press; if no
            // image is available the request is dropped and the button must be pressed again.
            captureRequested = false
            val img = reader.acquireLatestImage()
            if (img == null) {
                return
            }

            if (rgbBuffer == null) {
                rgbBuffer = IntArray(previewSize!!.width * previewSize!!.height)
            }

            val planes = img.planes
            copyImagePlanes(planes, yuvPlanes)

            // The row and pixel strides of plane 1 serve for both chroma planes in the conversion.
            yRowStride = planes[0].rowStride
            val uvRowStride = planes[1].rowStride
            val uvPixelStride = planes[1].pixelStride

            ImageUtils.convertYuvToArgb(
                yuvPlanes[0], yuvPlanes[1],
                yuvPlanes[2],
                previewSize!!.width,
                previewSize!!.height,
                yRowStride,
                uvRowStride,
                uvPixelStride,
                rgbBuffer
            )

            previewBitmap?.setPixels(
                rgbBuffer!!, 0, previewSize!!.width, 0, 0, previewSize!!.width,
                previewSize!!.height
            )
            // The image goes back to the reader only after its bytes are copied into the
            // fragment's own arrays.
            img.close()

            // Closing the camera stops the preview during recognition; a result handler or the
            // next press reopens it.
            closeCamera()
            if (shouldRecognize()) {
                previewBitmap?.run {
                    // OCR receives the bitmap returned by rotateBitmap(90f).
                    recognizeWord(this.rotateBitmap(90f))
                }
            }
        } else {
            val img = reader.acquireLatestImage()
            img?.close()
        }
    }

    /**
     * Passed to setRepeatingRequest; neither progress nor completion is acted on.
     */
    private val captureCallback = object : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureProgressed(
            session: CameraCaptureSession,
            request: CaptureRequest,
            partialResult: CaptureResult
        ) {

        }

        override fun onCaptureCompleted(
            session: CameraCaptureSession,
            request: CaptureRequest,
            result: TotalCaptureResult
        ) {

        }
    }

    /**
     * Starts at once when the texture can take frames, otherwise waits for the listener's
     * onSurfaceTextureAvailable.
     */
    private fun openWhenTextureReady() {
        if (textureView?.isAvailable == true) {
            startPreview()
        } else {
            textureView?.setSurfaceTextureListener(surfaceTextureListener)
        }
    }

    /**
     * Entry point for a host: stores the id and opens the camera now or once the texture is ready.
     */
    fun setCameraId(id: String?) {
        cameraId = id
        openWhenTextureReady()
    }

    /**
     * Reads the camera characteristics, picks the preview size and allocates both bitmaps the
     * first time, then reports the size and sensor orientation through callback. A camera access
     * failure shows an error dialog and returns without reporting; a null map or id shows the
     * dialog and rethrows as a RuntimeException.
     */
    private fun setUpCameraOutputs() {
        val activity = activity!!
        val manager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            val characteristics = manager.getCameraCharacteristics(cameraId!!)

            val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)

            // A missing stream configuration map throws NullPointerException here, which the
            // second catch handles.
            Logger.log(" size is ${map?.getOutputSizes(ImageFormat.YUV_420_888)!!.toList()}")

            val largestPreview = Collections.max(
                map?.getOutputSizes(ImageFormat.YUV_420_888)!!.toList(),
                AreaComparator()
            )

            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)
            // Skipped after the first run, so later reopenings keep the size the buffers were
            // built for.
            if (previewSize == null) {
                // The two view sides are swapped here and swapped back in the chooseOptimalSize
                // call, so the request is measured width by measured height, with the width capped
                // at 2048.
                var maxWidth: Int = textureView?.measuredHeight ?: 0
                var maxHeight: Int = textureView?.measuredWidth ?: 0
                if (maxHeight > 2048) {
                    val scale = 2048 / 2048f
                    maxWidth = (scale * maxWidth).toInt()
                    maxHeight = 2048
                }
                previewSize = chooseOptimalSize(
                    map?.getOutputSizes(SurfaceTexture::class.java)!!,
                    maxHeight,
                    maxWidth
                )

                if (previewBitmap == null) {
                    previewBitmap = Bitmap.createBitmap(
                        previewSize!!.width,
                        previewSize!!.height, Bitmap.Config.ARGB_8888
                    )
                    scratchBitmap = Bitmap.createBitmap(
                        previewSize!!.width,
                        previewSize!!.height, Bitmap.Config.ARGB_8888
                    )
                }
            }


        } catch (e: CameraAccessException) {
            // The dialog lives in the child fragment manager; its OK button finishes the activity.
            ErrorDialog.newInstance(getString(R.string.camera_error))
                .show(childFragmentManager, "dialog")
            return
        } catch (e: NullPointerException) {
            ErrorDialog.newInstance(getString(R.string.camera_error))
                .show(childFragmentManager, "dialog")
            throw RuntimeException(getString(R.string.camera_error))
        }
        // callback is set only by newInstance. A fragment restored by the fragment manager has none.
        callback?.onPreviewSizeChosen(previewSize, sensorOrientation!!)
    }

    private fun startPreview() {
        // A result or a sound that ends after the screen paused opens nothing; onResume opens it.
        if (!isResumed) return
        // A HandlerThread is started if none is running, and it becomes the handler for camera
        // callbacks and image delivery.
        startBackgroundThread()
        // runOnUiThread runs the block immediately when already on the main thread, before
        // openCamera; from another thread it is queued and may run afterwards.
        activity?.runOnUiThread {
            scanButton?.isEnabled = true
            setUpCameraOutputs()
        }
        // The measured view size drives the transform applied before the camera opens.
        openCamera(
            textureView?.measuredWidth ?: 0,
            textureView?.measuredHeight ?: 0
        )
    }

    /**
     * Applies the view transform, then asks the CameraManager to open the camera asynchronously,
     * with results arriving in deviceStateCallback on backgroundHandler. The camera permission
     * must already be granted; the lint suppression only silences the check.
     */
    @SuppressLint("MissingPermission")
    private fun openCamera(width: Int, height: Int) {
        configureTransform(width, height)
        val activity = activity!!
        val manager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            manager.openCamera(cameraId!!, deviceStateCallback, backgroundHandler)
            cameraOpened = true
        } catch (e: CameraAccessException) {
        } catch (e: InterruptedException) {
            throw RuntimeException("Interrupted while trying to lock camera opening.", e)
        }
    }

    /**
     * Shows an error message dialog.
     */
    class ErrorDialog : DialogFragment() {

        /**
         * Finishes the activity captured when the dialog was built.
         */
        private fun onPositiveClick(activity: Activity?, dialog: DialogInterface, which: Int) {
            activity!!.finish()
        }

        /**
         * The message comes from the arguments set in newInstance; requireArguments throws if the
         * dialog was created any other way.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val activity = activity
            return AlertDialog.Builder(activity)
                .setMessage(requireArguments().getString(ARG_MESSAGE))
                .setPositiveButton(
                    R.string.ok
                ) { dialog, which -> onPositiveClick(activity, dialog, which) }
                .create()
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        companion object {

            private val ARG_MESSAGE = "message"

            /**
             * Keeps the message in the arguments bundle, so it survives when the dialog is
             * recreated.
             */
            fun newInstance(message: String?): ErrorDialog {
                val dialog = ErrorDialog()
                val args = Bundle()
                args.putString(ARG_MESSAGE, message)
                dialog.arguments = args
                return dialog
            }
        }

    }

    private var callback: PreviewSizeCallback? = null
}
