/*
 * A rounded camera preview with a picture view, whose captures are handled by a
 * PictureCaptureListener attached at construction. That listener saves each picture and calls
 * picTakenListener and screenListener with the saved file path, then clears both. Callers must set
 * them again before each capture. The speaking indicator is exposed through two getters that share
 * one field.
 */
package com.alvevel.phonics.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import app.media.ScreenUtils2
import cn.cydevex.ui.widget.CornerFrameLayout
import com.alvevel.phonics.R
import com.alvevel.phonics.ui.widget.faceu.SpeakingIndicator
import com.otaliastudios.cameraview.CameraView

class MiniCameraView : CornerFrameLayout, AnimHelperOwner {

  var curCornerSize: Int = 0
  private var animHelper: SpeakingIndicator? = null

  /**
   * Invoked from the thread ThreadUtil.runOnNormalThread uses, not the main thread, and only for
   * the next capture.
   */
  var picTakenListener: ((String) -> Unit)? = null
  var screenListener: ((String) -> Unit)? = null

  /**
   * Looked up on every access rather than cached.
   */
  val cameraView: CameraView
    get() = findViewById(R.id.vCamera)

  val pictureView: ImageView
    get() = findViewById(R.id.vPicture)

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    inflate(context, R.layout.ph_view_mini_camera, this)
    animHelper = SpeakingIndicator(this)

    (cameraView).addCameraListener(PictureCaptureListener(context, this))
  }

  override fun getAnimHelper(): SpeakingIndicator? {
    return animHelper
  }

  override fun setCornerSize(cornerSize: Int) {
    // curCornerSize keeps the dp value while the parent receives pixels; for example, 8 at density
    // 2 gives 16.
    curCornerSize = cornerSize
    super.setCornerSize(ScreenUtils2.dpToPxFloat(cornerSize.toFloat(), this.context).toInt())
  }

  fun getSpeakAnimHelper(): SpeakingIndicator? {
    return animHelper
  }

  fun setSpeakAnimHelper(indicator: SpeakingIndicator?) {
    animHelper = indicator
  }

  fun setPreviewVisiable(visiable: Boolean) {
    // Hides only the preview; the picture view keeps its state.
    cameraView.visibility = if (visiable) View.VISIBLE else View.GONE
  }

}
