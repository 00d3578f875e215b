package com.alvevel.phonics.ui.widget.faceu

import android.app.Activity
import android.graphics.SurfaceTexture
import android.hardware.Camera
import ar.face.sdk.callback.FaceTrackCallback
import com.alvevel.business.util.camera.CameraUtils as Cameras
import lib.ar.sticker.model.Sticker

/**
 * The camera of ArCameraView: opens the front camera (else the back one) and hands each preview
 * frame (NV21) with its rotation to the frame callback. The face-effect engine is an SDK not
 * shipped here: the sticker is kept and the effect callback is stored, no face is tracked.
 */
class CameraRenderer(private val activity: Activity?, private val frameCallback: FrameCallback, private val surface: SurfaceTexture?) {
    interface FrameCallback {
        fun onFrame(data: ByteArray?, width: Int, height: Int, rotation: Int)
    }

    var filter: Sticker? = null
    private var effectCallback: FaceTrackCallback? = null
    private var camera: Camera? = null
    private var ownTexture: SurfaceTexture? = null
    private var enabled = true
    private var rendering = false

    fun setEffectConfig(callback: FaceTrackCallback?) {
        effectCallback = callback
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun startRenderer() {
        rendering = true
    }

    fun startPreview() {
        if (camera != null || activity == null || activity.isFinishing) return
        val id = Cameras.findFrontCameraId().takeIf { it >= 0 } ?: Cameras.findBackCameraId()
        if (id < 0) return
        val cam = try { Camera.open(id) } catch (e: RuntimeException) { null } ?: return
        val info = Camera.CameraInfo().also { Camera.getCameraInfo(id, it) }
        cam.setPreviewTexture(surface ?: SurfaceTexture(0).also { ownTexture = it })
        cam.setPreviewCallback { data, c ->
            val size = c.parameters.previewSize
            if (rendering) frameCallback.onFrame(data, size.width, size.height, info.orientation)
        }
        cam.startPreview()
        camera = cam
    }

    fun stopPreview() {
        camera?.setPreviewCallback(null)
        camera?.stopPreview()
        camera?.release()
        camera = null
        ownTexture?.release()
        ownTexture = null
    }

    fun destroy() {
        rendering = false
        stopPreview()
        camera?.release()
        camera = null
    }
}
