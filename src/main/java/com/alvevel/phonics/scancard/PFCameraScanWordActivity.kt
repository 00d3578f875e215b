/*
 * Opens a full-screen, screen-on camera view for scanning a word. onCreate places a
 * CameraConnectionFragment in the container on a fresh start, or finds the restored one after
 * recreation. It then either starts the camera at once or asks for camera permission and starts
 * only when permission is granted. startCamera picks the first camera that is not front-facing,
 * hands its id to the fragment, or shows a toast and closes the screen when none is found.
 * onRequestPermissionsResult passes the system result to PermissionManager, which is what triggers
 * the request callback.
 */
package com.alvevel.phonics.scancard

import android.annotation.SuppressLint
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.alvevel.phonics.R
import com.obvalia.utils.Logger
import com.obvalia.utils.media.PermissionManager

class PFCameraScanWordActivity : FragmentActivity() {

    private val logTag = "PFCameraScanWord"

    private var cameraFragment:CameraConnectionFragment? = null

    @SuppressLint("InlinedApi")
    private fun findBackCameraId(): String? {
        val cameraManager = getSystemService(CAMERA_SERVICE) as CameraManager
        try {
            // Cameras are tried in cameraIdList order, and the first one that is not front-facing
            // and has a stream configuration map is returned, so a back or external lens can win.
            for (cameraId in cameraManager.cameraIdList) {
                val characteristics = cameraManager.getCameraCharacteristics(cameraId)
                val cameraDirection = characteristics.get(CameraCharacteristics.LENS_FACING)

                // Front facing cameras are not used.
                if (cameraDirection == CameraCharacteristics.LENS_FACING_FRONT) {
                    continue
                }

                // A camera without a stream configuration map is skipped, since the elvis operator
                // continues the loop.
                val map =
                    characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?:
                    continue

                Logger.d(" range is ${characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE)} ")
                // Hardware level is checked for non-external cameras; the result is not used.
                if (cameraDirection != CameraCharacteristics.LENS_FACING_EXTERNAL) {
                    isHardwareLevelSupported(
                        characteristics,
                        CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL
                    )
                }
                return cameraId
            }
        } catch (e: CameraAccessException) {
            // An access error anywhere in the loop ends the search and returns null, which
            // startCamera handles as if no camera existed.
            Log.e(logTag, "chooseCamera error", e)
        }
        return null
    }

    private fun hasCameraPermission(): Boolean {
        return PermissionManager.getInstance().checkCameraPermission(this)
    }

    private fun isHardwareLevelSupported(characteristics: CameraCharacteristics, requiredLevel: Int): Boolean {
        // The double-bang operator throws if the characteristics lack the hardware level entry.
        val deviceLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)!!
        // A device reporting level 2 passes only a request for exactly 2. Any other level passes
        // every request numerically at or below it: device 3 with request 1 is true, while device
        // 2 with request 1 is false.
        return if (deviceLevel == 2) requiredLevel == deviceLevel else requiredLevel <= deviceLevel
    }

    private fun requestCameraPermission() {
        PermissionManager.getInstance().requestCameraPermission(this) { succ ->
            if (succ) {
                // A denied request does nothing, so the screen stays open without a camera id.
                startCamera()
            }
        }
    }


    private fun startCamera() {
        val cameraId = findBackCameraId()
        // Finishing here stops the fragment from receiving any camera id.
        if (cameraId == null)  {
            Toast.makeText(this, "No Camera Detected", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // cameraFragment is created on first creation and looked up from the fragment manager
        // after recreation.
        this.cameraFragment?.setCameraId(cameraId)
    }

    /**
     * Receives the chosen preview size and rotation and ignores both.
     */
    class PreviewSizeListener : CameraConnectionFragment.PreviewSizeCallback {
        override fun onPreviewSizeChosen(size: Size?, rotation: Int) { }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.ph_camera_scan_word_activity)
        if (null == savedInstanceState) {

           // commitNow attaches the fragment immediately instead of waiting for a later pass of
           // the main thread.
           cameraFragment = CameraConnectionFragment.newInstance(
                PreviewSizeListener())

            supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, cameraFragment!!)
                .commitNow()
        } else {
            // The safe cast leaves the field null if the container holds some other fragment, and
            // startCamera then skips setCameraId.
            cameraFragment = supportFragmentManager.findFragmentById(R.id.container) as? CameraConnectionFragment
        }
        if (hasCameraPermission()) {
            startCamera()
        } else {
            requestCameraPermission()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        PermissionManager.getInstance().onRequestPermissionsResult(
            permissions,
            grantResults
        )
    }
}
