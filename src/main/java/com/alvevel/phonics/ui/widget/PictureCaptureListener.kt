/*
 * Handles each picture the camera takes. The result is decoded to a bitmap, then scaled and saved
 * as a JPEG on a worker thread. The bitmap is then shown in the view's picture slot on the main
 * thread. Finally the view's listeners are called on a worker thread. Each step is posted by the
 * one before it, so the file is written before any listener receives its path.
 */
package com.alvevel.phonics.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.alvevel.business.util.ThreadTask
import com.alvevel.business.util.ThreadUtil
import com.alvevel.phonics.R
import com.alvevel.phonics.ui.util.BitmapScaler
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult
import com.obvalia.image.BitmapHelper
import java.io.File

class PictureCaptureListener(private val context: Context, private val view: MiniCameraView) :
  CameraListener() {

  override fun onPictureTaken(result: PictureResult) {
    super.onPictureTaken(result)
    result.toBitmap { bitmap ->
      onImageTaken(context, view, bitmap)
    }
  }

  private fun onImageTaken(context: Context, view: MiniCameraView, bitmap: Bitmap?) {
    ThreadUtil.runOnNormalThread(ThreadTask { saveBitmapToCache(bitmap, context, view) })
  }

  private fun saveBitmapToCache(bitmap: Bitmap?, context: Context, view: MiniCameraView) {
    // This scaled bitmap shadows the parameter, and both the saved file and the displayed image
    // use it.
    val bitmap = BitmapScaler.INSTANCE.scaleBitmap(
      bitmap, 720
    )
    // Every capture overwrites the same taken.jpg in the external cache directory, at JPEG quality
    // 85.
    val name = context.externalCacheDir.toString() + "/taken.jpg"
    BitmapHelper.saveBitmap(bitmap, File(name), Bitmap.CompressFormat.JPEG, 85)
    ThreadUtil.runOnMainThread(ThreadTask { showCapturedPicture(view, bitmap, name) })
  }

  private fun showCapturedPicture(view: MiniCameraView, bitmap: Bitmap?, name: String) {
    view.findViewById<ImageView>(R.id.vPicture).setImageBitmap(bitmap)
    ThreadUtil.runOnNormalThread(ThreadTask { notifyPictureListeners(view, name) })
  }

  /**
   * Each listener is cleared right after it runs, so it fires for one capture only.
   */
  private fun notifyPictureListeners(view: MiniCameraView, name: String) {
    view.picTakenListener?.invoke(name)
    view.picTakenListener = null
    view.screenListener?.invoke(name)
    view.screenListener = null
  }
}
