/*
 * Hosts a camera step and a crop step as two fragments swapped in one container, then uploads the
 * cropped picture and returns its URL. launch starts it for a result with request code 8990 and
 * carries the open-URL flag and the starting tab. initViews passes that tab to the camera fragment
 * and shows it. showCrop hands a path, an optional bitmap and rotation hints to the crop fragment.
 * saveCropAndReturn writes the crop to the cache directory and uploads it, and CropResultCallback
 * ends the flow.
 */
package com.alvevel.phonics.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.r.ugc.PhotoUploader
import com.alvevel.phonics.ui.fragment.CameraFragment
import com.alvevel.phonics.ui.fragment.CropFragment
import com.alvevel.phonics.user.route.ImageInfo
import com.obvalia.image.BitmapHelper
import com.obvalia.image.PictureInfo
import com.obvalia.utils.toast.ToastUtil
import app.media.AdViewBinder
import app.media.ContextUtils
import com.alvevel.phonics.base.utils.Router
import java.io.File
import java.net.URLEncoder
import me.jessyan.autosize.internal.CancelAdapt

open class CameraCropActivity : PhBaseActivity(), CancelAdapt {

    companion object {
        fun launch(context: Context?, isOpenUrl: Boolean, tabIndex: Int) {
            // The result needs an Activity to come back to, so a context that ContextUtils cannot
            // resolve to one makes launch a no-op.
            val activity = ContextUtils.getActivity(context) ?: return
            val intent = Intent(context, CameraCropActivity::class.java)
            intent.putExtra("KEY_IS_OPEN_URL", isOpenUrl)
            intent.putExtra("KEY_TAB_INDEX", tabIndex)
            activity.startActivityForResult(intent, 8990)
        }
    }

    override fun getLayoutId() = R.layout.act_camera_crop

    /**
     * Both fragments are created once per activity instance and reused on every swap; showCrop
     * sets fresh arguments on cropFragment each time.
     */
    private val cameraFragment = CameraFragment()
    private val cropFragment = CropFragment()

    fun showCamera() {
        supportFragmentManager.beginTransaction()
            .remove(cropFragment)
            .replace(R.id.flContainer, cameraFragment)
            .commitAllowingStateLoss()
    }

    fun showCrop(
        path: String?,
        bitmap: Bitmap?,
        rotateSuggest: Float,
        isForceRotate: Boolean
    ) {
        val bundle = Bundle()
        bundle.putString("KEY_PATH", path)
        // The Bitmap itself is not put in the bundle; the KEY_BITMAP flag marks that the
        // activity's bitmap property holds it. A later call with a null bitmap leaves the earlier
        // one in that property.
        if (null != bitmap) {
            this.bitmap = bitmap
            bundle.putBoolean("KEY_BITMAP", true)
        }
        bundle.putFloat("KEY_BITMAP_ROTATE", rotateSuggest)
        bundle.putBoolean("KEY_CENTER_INSIDE", isForceRotate)

        cropFragment.arguments = bundle
        supportFragmentManager.beginTransaction()
            .remove(cameraFragment)
            .replace(R.id.flContainer, cropFragment)
            .commitAllowingStateLoss()
    }

    override fun initViews() {
        val tabIndex = intent.getIntExtra("KEY_TAB_INDEX", 1)
        cameraFragment.setInitialTabIndex(tabIndex)
        showCamera()
    }

    var bitmap: Bitmap? = null
        private set

    /**
     * A null bitmap skips the upload and calls isFinish at once; otherwise isFinish runs once,
     * from the callback, on success or on failure.
     */
    fun saveCropAndReturn(bmp: Bitmap?, isFinish: () -> Unit) {
        if (bmp == null) {
            isFinish()
            return
        }
        // The file name is fixed, so each crop overwrites the previous file in the external cache.
        val cropFile =
            File("${externalCacheDir.toString()}/my_crop.jpg")
        BitmapHelper.saveBitmapToFile(bmp, cropFile, Bitmap.CompressFormat.JPEG, 90)
        val pictureInfo = PictureInfo(null, cropFile.path)
        PhotoUploader.uploadPhotoWithAction(
            this,
            pictureInfo,
            CropResultCallback(isFinish, this)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdViewBinder.applyImmersive(this)
        AdViewBinder.setStatusBarDark(this, false)
    }

    internal class CropResultCallback(
        private val isFinish: () -> Unit,
        private val activity: CameraCropActivity
    ) : PhotoUploader.PhotoUploadCallback {
        /**
         * After isFinish, the open-URL flag given to launch decides whether a page is opened with
         * the uploaded image URL, URL-encoded as a query parameter. Either way the URL is returned
         * under RESULT_DATA with RESULT_OK and the activity finishes.
         */
        override fun onSuccess(innerPhoto: PictureInfo) {
            isFinish()
            ImageInfo().apply {
                imageUrl = innerPhoto.origin
            }
            val launchIntent = activity.intent
            if (null != launchIntent) {
                if (launchIntent.getBooleanExtra("KEY_IS_OPEN_URL", false)) {
                    val url =
                        "https://www.learn.example/ai-chat-stream/?palfish_fullscreen=1&palfish_immersive=1&disable_back_icon=1&inpalfish=1&shoturl=${
                            URLEncoder.encode(
                                innerPhoto.origin,
                                "UTF-8"
                            )
                        }"
                    Router.instance.open(activity, url)
                }
            }
            val intent = Intent()
            intent.putExtra("RESULT_DATA", innerPhoto.origin)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()
        }

        /**
         * On failure the activity stays open and shows only the reason, so the user can try again.
         */
        override fun onFailure(why: String?) {
            ToastUtil.show(why)
            isFinish()
        }
    }
}
