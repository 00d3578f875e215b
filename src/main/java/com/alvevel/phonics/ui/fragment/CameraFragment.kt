/*
 * Runs a camera screen where the user takes or picks a picture, and the selected tab decides where
 * it goes next. Tab index 1 hands the bitmap or file to the hosting CameraCropActivity. The other
 * tabs save a JPEG to the external cache, upload it through PhotoUploader, and then open a web
 * page (tabs 2 and 3) or HomeworkReportPreviewActivity (tab 0). Orientation callbacks update
 * rotationDegrees and rotationAngle, which the capture path, the crop hand-off and the rotated
 * icons all read. onViewReady creates the panel animators and mOrientationHelper that the tab
 * listener and onPause/onResume then use.
 */
package com.alvevel.phonics.ui.fragment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Build
import android.view.View
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.ui.widget.XCProgressHUD
import com.alvevel.business.util.permission.PermissionTipsController
import com.alvevel.phonics.R
import com.alvevel.phonics.base.utils.FadeAnimator
import com.alvevel.phonics.base.view.BaseFragment
import com.alvevel.phonics.r.ugc.PhotoUploader
import com.alvevel.phonics.rtc.report.preview.HomeworkReportPreviewActivity
import com.alvevel.phonics.ui.CameraCropActivity
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.internal.OrientationHelper
import com.obvalia.image.BitmapHelper
import com.obvalia.image.PictureInfo
import com.obvalia.utils.extension.setTextSizeSp
import com.obvalia.utils.toast.ToastUtil
import com.obvalia.utils.media.PermissionManager
import app.analytics.CommonUtils
import app.analytics.ReportManager
import app.media.AdViewBinder
import app.media.ContextUtils
import app.media.ScreenUtils2
import com.alvevel.phonics.base.utils.Router
import kotlinx.android.synthetic.main.fragment_camera.*
import java.io.File
import java.net.URLEncoder

class CameraFragment : BaseFragment(), View.OnClickListener,
    OrientationHelper.Callback {

    private var cropPanel: FadeAnimator? = null // 裁切框面板动画器
    private var gridPanel: FadeAnimator? = null // 九宫格辅助线面板动画器

    private var initialTabIndex: Int = 1 // 默认选中索引 1

    /**
     * This takes effect only if called before onViewReady, because setupTabs reads initialTabIndex
     * once when it selects the first tab.
     */
    fun setInitialTabIndex(index: Int) {
        this.initialTabIndex = index
    }

    /**
     * 设置 Tab 切换逻辑
     */
    private fun setupTabs() {
        // 平板适配修正
        if (ScreenUtils2.isTablet(context)) {
            tabTv1.setTextSizeSp(18)
            tabTv2.setTextSizeSp(18)
            tabTv3.setTextSizeSp(18)
            tabTv4.setTextSizeSp(18)
        }
        
        // 设置 TabLayout 切换监听
        dslTabHeader.v { previousIndex, nextIndex, reselect, fromUser ->
            if (previousIndex != nextIndex) {
                // 动画逻辑:
                // 1. 隐藏旧的, 显示新的
                if (previousIndex < 0) {
                    // 初始加载，确保显示
                    if (nextIndex == 1) cropPanel?.animate(true)
                    else gridPanel?.animate(true)
                } else {
                    // 切换逻辑
                    if (previousIndex == 1) { // 从索引 1 切走
                        // Any move away from index 1, such as 1→3, hides the crop frame and shows
                        // the grid. A move such as 0→2 matches neither branch, so the grid just
                        // stays visible.
                        cropPanel?.animate(false) // 隐藏裁切框
                        gridPanel?.animate(true) // 显示辅助线
                    } else if (nextIndex == 1) { // 切换到索引 1
                        cropPanel?.animate(true) // 显示裁切框
                        gridPanel?.animate(false) // 隐藏辅助线
                    }
                }
            }
        }
        
        // 根据初始索引选中
        dslTabHeader.z(initialTabIndex, true, true)
        
        // 在下一帧再次处理初始索引
        dslTabHeader.post {
            // This runs as a posted task after the current frame, and any exception is only
            // logged, so view setup still finishes.
            try {
                dslTabHeader.g(initialTabIndex, false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 裁切操作代理到 CameraCropActivity
    private var rotationAngle: Float = 0f
    /**
     * This does something only when the host activity is CameraCropActivity; otherwise the path or
     * bitmap is dropped. rotationAngle is read at call time, so it reflects the latest orientation
     * callback.
     */
    private fun sendToCropActivity(path: String?, bitmap: Bitmap?, delay: Boolean) {
        val activity = ContextUtils.getActivity(context)
        if (activity is CameraCropActivity) {
            activity.showCrop(path, bitmap, rotationAngle, delay)
        }
    }


    /**
     * This is set in onViewReady, and onPause and onResume call it, so they rely on onViewReady
     * having run first.
     */
    lateinit var mOrientationHelper: OrientationHelper

    //取拍照返回得到的宽高方向，OrientationEventListener角度和转换后的角度
    private var rotationDegrees = 0

    //用户打开该页面的时间
    private var pageStartTime = System.currentTimeMillis()

    /**
     * onActivityResult matches this code against the gallery pick started from ivImage.
     */
    private val pickRequestCode = 1001

    /**
     * This streams the content behind uri into path and returns true only if the whole copy
     * finishes without throwing. A null resolver or uri returns false at once, and any exception
     * is logged and also gives false.
     */
    fun copyUriToFile(resolver: android.content.ContentResolver?, uri: android.net.Uri?, path: String?): Boolean {
        if (resolver == null || uri == null) return false
        try {
            resolver.openInputStream(uri).use { input ->
                java.io.FileOutputStream(path).use { output ->
                    val buffer = ByteArray(1024)
                    var count = 0
                    // read returns -1 at end of stream, so the loop stops at the first
                    // non-positive count. For example, a 2348-byte image is written as 1024, 1024
                    // and then 300 bytes.
                    while (input!!.read(buffer).also { count = it } > 0) {
                        output.write(buffer, 0, count)
                    }
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * This is passed to requestCameraPermission as the rationale, and only the title is
     * overridden.
     */
    class PermissionRationale : PermissionTipsController() {
        override fun getTitle(): String {
            return "为了实现题目拍照讲解，需要开启相机权限哦。"
        }
    }

    override fun getLayoutId(): Int {
        return 2131493107
    }

    /**
     * No work is needed here, because onDeviceOrientationChanged reads lastDisplayOffset from the
     * helper directly.
     */
    override fun onDisplayOffsetChanged() {}



    override fun onViewReady(view: View) {
        ivImage.setOnClickListener(this)
        ivFlash.setOnClickListener(this)
        ivTakePicture.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        AdViewBinder.applyCloseStyle(context, ivClose)


        // This ties opening and closing the camera to the fragment's lifecycle.
        vCamera.setLifecycleOwner(this)
        // Device rotation is tracked by mOrientationHelper instead, which feeds rotationDegrees.
        vCamera.setUseDeviceOrientation(false)

        vCamera.addCameraListener(object : CameraListener() {
            override fun onOrientationChanged(i: Int) {
                super.onOrientationChanged(i)
            }

            override fun onPictureTaken(result: PictureResult) {
                super.onPictureTaken(result)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    vCamera.performHapticFeedback(16)
                }
                // The camera is closed as soon as a shot arrives, so the preview stops while the
                // result is handled.
                vCamera.close()
                // The bitmap is decoded within a square bound of the screen width, for example
                // 1080 by 1080 on a screen 1080 pixels wide.
                val size = ScreenUtils2.getScreenWidth(vCamera.context)
                result.toBitmap(size, size) { bitmap ->
                    if (dslTabHeader.currentItemIndex == 1) {
                        sendToCropActivity(null, bitmap, false)
                    } else {
                        // Every capture overwrites this same cache file.
                        val fileName: String = "${activity?.externalCacheDir}/my_take_pic.jpg"
                        val file = File(fileName)
                        bitmap?.let {
                            // Rotation is applied only when the device is tilted and the tab is
                            // not 0. For example, rotationDegrees 90 on tab 2 rotates the bitmap
                            // 90 degrees before saving, while tab 0 saves the bitmap as captured.
                            if (rotationDegrees != 0 && dslTabHeader.currentItemIndex != 0) {
                                val matrix =  Matrix()
                                matrix.postRotate(rotationDegrees.toFloat())
                                val bitmapRotate = Bitmap.createBitmap(it, 0, 0, it.width , it.height, matrix, true)
                                BitmapHelper.saveBitmap(bitmapRotate, file, Bitmap.CompressFormat.JPEG, 90)
                            } else {
                                BitmapHelper.saveBitmap(it, file, Bitmap.CompressFormat.JPEG, 90)
                            }
                            // A null bitmap skips both saving and dispatch.
                            dispatchPhoto(file.path)
                        }


                    }
                }

            }
        })

        mOrientationHelper = OrientationHelper(vCamera.context, this)

        // 权限请求
        PermissionManager.getInstance()
            .requestCameraPermission(activity, { }, PermissionRationale())

        // 初始化动画器
        cropPanel = FadeAnimator(clPtjj)
        // These animators must exist before setupTabs, because its listener and initial selection
        // animate them.
        gridPanel = FadeAnimator(vNineGrid)
        
        setupTabs()
    }

    /**
     * Index 1 sends the file to crop with delay set to true. Other tabs show a progress HUD and
     * upload the photo, and both callbacks dismiss the HUD.
     */
    private fun dispatchPhoto(path: String) {
        if (dslTabHeader.currentItemIndex == 1) {
            sendToCropActivity(path, null, true)
        } else {
            val pictureInfo = PictureInfo(null, path)
            XCProgressHUD.show(activity)
            PhotoUploader.uploadPhotoWithAction(
                this,
                pictureInfo,
                object : PhotoUploader.PhotoUploadCallback {
                    override fun onSuccess(photo: PictureInfo) {
                        try {
                            // Tabs 2 and 3 differ only in the scene value: 49 for tab 2 and 50 for
                            // tab 3.
                            if (dslTabHeader.currentItemIndex == 2 || dslTabHeader.currentItemIndex == 3) {
                                val type =
                                    if (dslTabHeader.currentItemIndex == 2) "49" else "50"
                                // The uploaded origin is URL-encoded as UTF-8 so it can be placed
                                // in the query string.
                                var url =
                                    "https://www.phonics-app.example/phonics/phonics-web/ai-chat-stream/?palfish_fullscreen=1&palfish_immersive=1&disable_back_icon=1&inpalfish=1&shoturl=" + URLEncoder.encode(
                                        photo.origin, "UTF-8"
                                    )
                                url += "&scene=$type"
                                Router.getInstance().openUrl(this@CameraFragment.activity, url)
                            } else if (dslTabHeader.currentItemIndex == 0) {

                                // The preview receives both the uploaded origin and the local file
                                // path.
                                HomeworkReportPreviewActivity.launchWithPic(this@CameraFragment.activity!!, photo.origin, path)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // This sits after the try/catch, so the HUD is dismissed even if routing
                        // throws.
                        XCProgressHUD.dismiss(activity)
                    }

                    override fun onFailure(msg: String?) {
                        ToastUtil.show(msg)
                        XCProgressHUD.dismiss(activity)
                    }
                })


        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick that carries data is handled. Cancels and other request codes
        // fall through silently.
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            val uri = data.data
            // Copy to file and dispatch immediately
            val ctx = context ?: return
            // Each pick overwrites tmp.jpg. Picked images are dispatched without the rotation
            // applied to captured shots.
            val path = ctx.externalCacheDir.toString() + "/tmp.jpg"
            if (copyUriToFile(ctx.contentResolver, uri, path)) {
                dispatchPhoto(path)
            }
        }
    }

    override fun onDeviceOrientationChanged(orientation: Int) {

        // Sensor angle plus display offset, wrapped to 0–359. For example, 270 + 180 = 450, and
        // 450 % 360 = 90.
        rotationDegrees = (orientation + mOrientationHelper.lastDisplayOffset) % 360
        // degree is true for any value other than 90 or 270, and then the vertical hint background
        // is shown.
        val degree = rotationDegrees != 90 && rotationDegrees != 270

        vHintBg.visibility =
            if (degree) View.VISIBLE else View.INVISIBLE
        vHintBgHor.visibility =
            if (degree) View.INVISIBLE else View.VISIBLE

        //tvFrameCropHint无论垂直还是水平都可以旋转
        rotationAngle = ((360 - rotationDegrees) % 360).toFloat()
        // rotationAngle counter-rotates the views: 90 becomes 270, and 0 stays 0 because of the %
        // 360.
        tvFrameCropHint.rotation = rotationAngle
        ivFlash.rotation = rotationAngle
        ivImage.rotation = rotationAngle
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.recordClick(v)
        when (v?.id) {
            R.id.ivFlash -> {
                // Any mode other than TORCH, including OFF, switches to TORCH, so the button only
                // cycles between those two.
                if (vCamera.flash != Flash.TORCH) {
                    vCamera.flash = Flash.TORCH
                    ivFlash.setImageResource(2131231311)
                } else {
                    vCamera.flash = Flash.OFF
                    ivFlash.setImageResource(2131231309)
                }
                ReportManager.reportManual(
                    context,
                    false,
                    2,
                    CommonUtils.buildJson("third_party_analytics_name", "拍题拍摄页面_点击手电筒"),
                    "3.2_A3370547_page.2_Default_area.2_A3550656_ele"
                )
            }

            R.id.ivTakePicture -> {
                // client_ts is the number of milliseconds since pageStartTime, which is reset in
                // each onResume.
                ReportManager.reportManual(
                    context,
                    false,
                    2,
                    CommonUtils.buildJson(
                        "client_ts",
                        System.currentTimeMillis() - pageStartTime,
                        "Rotation_angle",
                        rotationAngle,
                        "third_party_analytics_name",
                        "拍题拍摄页面_点击拍摄"
                    ),
                    "3.2_A3370547_page.2_Default_area.2_A3550655_ele"
                )


                // Tab 1 takes a snapshot of the preview and the other tabs take a full picture.
                // Both paths end in onPictureTaken.
                if (dslTabHeader.currentItemIndex == 1) {
                    vCamera.takePictureSnapshot()
                } else {
                    vCamera.takePicture()
                }
            }

            R.id.ivImage -> {
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/*"
                try {
                    // If no gallery app is available, a toast is shown, and the report below is
                    // still sent.
                    startActivityForResult(intent, pickRequestCode)
                } catch (e: ActivityNotFoundException) {
                    android.widget.Toast.makeText(context, "打开相册失败", android.widget.Toast.LENGTH_SHORT).show()
                }
                ReportManager.reportManual(
                    context,
                    false,
                    2,
                    CommonUtils.buildJson("third_party_analytics_name", "拍题拍摄页面_选图识别"),
                    "3.2_A3370547_page.2_Default_area.2_A3550662_ele"
                )
            }

            R.id.ivClose -> {
                // Back is pressed first and the close report is sent afterwards.
                activity?.onBackPressed()
                ReportManager.reportManual(
                    context,
                    false,
                    2,
                    CommonUtils.buildJson("third_party_analytics_name", "拍题拍摄页面_点击关闭"),
                    "3.2_A3370547_page.2_Default_area.2_A3550657_ele"
                )
            }
        }
    }


    override fun onPause() {
        super.onPause()
        // Orientation updates stop while the screen is paused.
        mOrientationHelper.disable()
    }

    override fun onResume() {
        super.onResume()
        mOrientationHelper.enable()
        // Resetting the start time here makes client_ts count from the current showing, not from
        // when the fragment was created.
        pageStartTime = System.currentTimeMillis()
        ReportManager.reportManual(
            context,
            false,
            1,
            CommonUtils.buildJson("third_party_analytics_name", "拍题拍摄页面_拍摄页面曝光"),
            "3.2_A3370547_page.2_Default_area.2_A3550654_ele"
        )
    }
}
