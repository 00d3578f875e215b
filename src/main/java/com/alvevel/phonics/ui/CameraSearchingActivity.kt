/*
 * Takes a photo with the system camera, shows it for cropping, then uploads the crop and returns
 * its URL to the caller. initViews calls openCamera right away, which asks the camera app to write
 * to a fixed cache file. onActivityResult loads that file into ivCover, or finishes on a cancel or
 * any other request. The confirm button takes ivCover's crop, shows a looping animation, disables
 * itself and uploads. Success returns the URL under RESULT_DATA, and failure restores the button
 * for a retry. Re-capture runs openCamera again with the same file.
 */
package com.alvevel.phonics.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.r.ugc.PhotoUploader
import com.alvevel.phonics.user.route.ImageInfo
import com.obvalia.image.BitmapHelper
import com.obvalia.image.PictureInfo
import com.obvalia.utils.toast.ToastUtil
import app.media.AdViewBinder
import kotlinx.android.synthetic.main.act_camera_searching.*
import java.io.File

class CameraSearchingActivity : PhBaseActivity(), View.OnClickListener {

    companion object {
        private val REQUEST_CODE_CAMERA = 1003
        private val RESULT_DATA_KEY = "RESULT_DATA"

        /**
         * Callers read the returned URL with getResultData, which yields null for a null intent or
         * a missing extra.
         */
        fun getResultDataKey(): String {
            return RESULT_DATA_KEY;
        }

        fun getResultData(intent: Intent?): String? {
            return intent?.getStringExtra(getResultDataKey())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_camera_searching
    }

    override fun initViews() {
        AdViewBinder.applyImmersive(this)
        AdViewBinder.setStatusBarDark(this, false)
        AdViewBinder.fitStatusBar(this, ivBack)
        tvConfirm.setOnClickListener(this)
        tvReCapture.setOnClickListener(this)
        openCamera()
        vLottie.setAnimation("camera_ocr_scaning.json")
        vLottie.loop(true)
        vLottie.visibility = View.GONE
        ivBack.setOnClickListener(this)
    }

    fun loadCoverImage(capturePath: String) {
        // Both caches are off because every capture reuses the same path; a cached entry would
        // otherwise show the previous photo.
        val requestOptions =
            RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        Glide.with(this).asBitmap().load(File(capturePath)).apply(requestOptions)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    ivCover.setBitmap(resource)
                }
            })
    }

    fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var tmpUri = Uri.fromFile(File(externalCacheDir.toString() + "/camera_tmp.jpg"))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tmpUri = FileProvider.getUriForFile(
                this, this@CameraSearchingActivity.packageName.toString(),
                File(tmpUri.path!!)
            );
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tmpUri)
        // If no app can handle the capture intent, a toast is shown and the activity closes.
        try {
            startActivityForResult(intent, REQUEST_CODE_CAMERA)
        } catch (e: Exception) {
            Toast.makeText(this, "无法开启相机", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    fun cropAndRecognize(bitmap: Bitmap) {
        // Each upload overwrites this fixed cache file, the same name CameraCropActivity uses for
        // its crop.
        val imageFile = File(externalCacheDir.toString() + "/my_crop.jpg")
        BitmapHelper.saveBitmapToFile(bitmap, imageFile, Bitmap.CompressFormat.JPEG, 90)
        val pictureInfo = PictureInfo(null, imageFile.path)
        PhotoUploader.uploadPhotoWithAction(this, pictureInfo, object : PhotoUploader.PhotoUploadCallback {
            override fun onSuccess(innerPhoto: PictureInfo) {
                ImageInfo().apply {
                    imageUrl = innerPhoto.origin
                }
                val intent = Intent()
                intent.putExtra(getResultDataKey(), innerPhoto.origin)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            // Undoes the three changes onClick made before the upload, so confirm can be tapped
            // again.
            override fun onFailure(why: String?) {
                ToastUtil.show(why)
                vLottie.cancelAnimation()
                vLottie.visibility = View.GONE
                tvConfirm.isEnabled = true
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, including a cancelled re-capture, closes the whole activity instead of
        // keeping the earlier photo.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            loadCoverImage(externalCacheDir.toString() + "/camera_tmp.jpg")
        } else {
            finish()
        }
    }

    @SuppressLint("NonConstantResourceId")
    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        when (v?.id) {
            R.id.tvConfirm -> {
                val crop = ivCover.cropBitmap
                // A null crop leaves the screen unchanged. Disabling confirm stops a second upload
                // from starting while one is running.
                crop?.let {
                    vLottie.visibility = View.VISIBLE
                    vLottie.playAnimation()
                    tvConfirm.isEnabled = false
                    cropAndRecognize(it)
                }
            }
            R.id.tvReCapture -> {
                openCamera()
            }
            R.id.ivBack -> {
                onBackPressed()
            }
        }
    }
}
