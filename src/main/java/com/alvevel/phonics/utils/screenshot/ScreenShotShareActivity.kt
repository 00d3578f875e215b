/*
 * Shows a screenshot inside a share card with a QR code and a logo, then lets the user send it to
 * a share channel or cancel. The caller passes the screenshot path, a filename suffix, the QR text
 * and a logo image string through start, and shouldContinue reads them back and loads the
 * screenshot. loadData inflates either the portrait or the landscape layout, and initListeners
 * wires the buttons and then starts loading the logo. Once the logo bitmap arrives,
 * onScreenshotReady crops the screenshot, renders and shows the card, prepares ShareController and
 * saves the card. Each button posts its channel, or null for cancel, on the shareResult event bus
 * and closes the activity.
 */
package com.alvevel.phonics.utils.screenshot

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import app.image.ImageServiceImpl
import cn.cydevex.web.MediaScannerClient
import com.alvevel.phonics.R
import com.alvevel.phonics.base.BaseBindingActivity
import com.alvevel.phonics.base.lottie.SharePlatform
import com.alvevel.phonics.base.utils.captureView
import com.alvevel.phonics.base.utils.cropBitmap
import com.alvevel.phonics.databinding.BaseActivityScreenShotBinding
import com.alvevel.phonics.databinding.BaseActivityScreenShotHorizontalBinding
import com.alvevel.phonics.share.ShareController
import com.alvevel.phonics.share2.QrCodeGenerator
import com.obvalia.image.BitmapHelper
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.getScreenHeight
import com.obvalia.utils.extension.showToast
import com.obvalia.utils.media.MediaSaver
import java.io.File
import lib.event.bus.EventBus
import app.analytics.ShareConfig
import lib.module.ui.view.RoundCornerHelper
import me.jessyan.autosize.utils.AutoSizeUtils

 class ScreenShotShareActivity : BaseBindingActivity() {

    companion object {
        /**
         * Does nothing when activity is null. Each extra is added only when it is non-null, under
         * keys that shouldContinue reads back, so a renamed key must change in both places.
         */
        fun start(
            activity: Activity?,
            filePath: String?,
            generateSuffix: String?,
            qrCodeStr: String?,
            logoImgStr: String?
        ) {
            if (activity == null) {
                return
            }
            val intent = Intent(activity, ScreenShotShareActivity::class.java)
            if (filePath != null) {
                intent.putExtra("filepath", filePath)
            }
            if (generateSuffix != null) {
                intent.putExtra("generate_suffix", generateSuffix)
            }
            if (qrCodeStr != null) {
                intent.putExtra("qrCodeStr", qrCodeStr)
            }
            if (logoImgStr != null) {
                intent.putExtra("logoImgStr", logoImgStr)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Only one of the two bindings is created, chosen by orientation in loadData; the other stays
     * null, so every use goes through ?.
     */
    private var portraitBinding: BaseActivityScreenShotBinding? = null
    private var landscapeBinding: BaseActivityScreenShotHorizontalBinding? = null

    /**
     * Created only in onScreenshotReady; until then the dispatchShare calls are skipped by ?., but
     * the buttons still post a result and finish.
     */
    private var shareHelper: ShareController? = null

    private var filePath: String? = null
    private var generateSuffix: String? = null
    private var qrCodeStr: String? = null
    private var logoImgStr: String? = null
    /**
     * Loaded in shouldContinue, which returns false if loading fails, then replaced by the cropped
     * copy in onScreenshotReady; both builders dereference it with !!.
     */
    private var screenshotBitmap: Bitmap? = null

    /**
     * Dispatches first, then reports the channel, then closes the activity.
     */
    private fun onWeChatCircleClick(view: View) {
        shareHelper?.dispatchShare(ShareConfig.ShareChannel.kWeiXinCircle)
        notifyShareResult(ShareConfig.ShareChannel.kWeiXinCircle)
        finish()
    }

    private fun onCancelClick(v: View) {
        notifyShareResult(null)
        finish()
    }

    private fun saveBitmapToAlbum(bitmap: Bitmap) {
        // Nothing is saved unless both the suffix and the source path are non-empty.
        if(TextUtils.isEmpty(generateSuffix) || filePath.isNullOrEmpty()){
            return
        }
        // The insertion point is the first dot anywhere in the path, or the end if there is none;
        // e.g. /a/shot.png with suffix x gives /a/shot_x.png.
        val index = filePath?.indexOf(".",0)?.takeIf { it >= 0 } ?: filePath?.length ?: 0
        val imagePath = StringBuilder(filePath ?: "").insert(index, "_" + generateSuffix).toString()
        // The bitmap is saved under a timestamp name, while imagePath goes only to the media
        // scanner.
        val fileName = "${System.currentTimeMillis()}.jpg"
        // The scan and the toast happen only when MediaSaver reports success.
        if (MediaSaver.saveBitmap(bitmap, fileName)) {
            MediaScannerClient(this, File(imagePath))
            showToast(this, "图片已保存到本地相册")
        }
    }

    private fun buildPortraitShareImage(bitmap: Bitmap): Bitmap {
        val backgroundView = LayoutInflater.from(this)
            .inflate(R.layout.base_include_screen_shot_bg, null, false)
        // The QR code is requested as an 87dp square.
        val qrSize = AutoSizeUtils.dp2px(this, 87f)
        val infoSize = AutoSizeUtils.dp2px(this, 87f)
        val qrBitmap = QrCodeGenerator.createQrCode(qrCodeStr!!, infoSize, qrSize)
        val qrView = backgroundView.findViewById<View>(R.id.imgQRCode) as ImageView
        qrView.setImageBitmap(qrBitmap)

        val bgSrcHeight = screenshotBitmap!!.height
        val bgSrcWidth = screenshotBitmap!!.width
        // The screenshot is shown 375dp wide, and its height is scaled by the same ratio; e.g. a
        // 1080x1920 screenshot with userWidth 1125 px gives 1920*1125/1080 = 2000 px. Multiplying
        // before dividing keeps precision in integer math.
        val userWidth = AutoSizeUtils.dp2px(this, 375f)
        val userHeight = bgSrcHeight * userWidth / bgSrcWidth
        val centerImageView =
            backgroundView.findViewById<View>(R.id.imgScreenShot) as ImageView
        val params = centerImageView.layoutParams
        if (null != params) {
            params.width = userWidth
        }
        val params2 = centerImageView.layoutParams
        if (null != params2) {
            params2.height = userHeight
        }
        centerImageView.setImageBitmap(screenshotBitmap)

        val bottomBarView = backgroundView.findViewById<View>(R.id.imgBottomBar) as ImageView
        setBottomBarLogo(bottomBarView, bitmap)

        val measureWidth = userWidth
        // Width is forced to userWidth and height is left unspecified, so the container takes the
        // height its content needs.
        val measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

        val shotView = backgroundView.findViewById<View>(R.id.flShareImageContainer)
        // The inflated view is never attached to a window, so it must be measured here; before a
        // measure pass its measured sizes are zero.
        shotView.measure(
            View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY),
            measureHeight
        )

        return captureView(
            shotView,
            shotView.measuredWidth,
            shotView.measuredHeight,
            0
        )
    }

    private fun buildLandscapeShareImage(bitmap: Bitmap): Bitmap {
        val backgroundView = LayoutInflater.from(this)
            .inflate(R.layout.base_include_screen_shot_horizontal_bg, null, false)
        val qrSize = AutoSizeUtils.dp2px(this, 90f)
        val infoSize = AutoSizeUtils.dp2px(this, 90f)
        val qrBitmap = QrCodeGenerator.createQrCode(qrCodeStr!!, infoSize, qrSize)
        val qrView = backgroundView.findViewById<View>(R.id.imgQRCode) as ImageView
        qrView.setImageBitmap(qrBitmap)

        val bgSrcHeight = screenshotBitmap!!.height
        val bgSrcWidth = screenshotBitmap!!.width
        // The card height is the screen height minus 27dp at top and bottom, and the screenshot
        // fills it minus a 100dp bottom bar, with its width following the aspect ratio. E.g. at 3
        // px per dp on a 1080 px tall screen: container 1080-162 = 918, userHeight 918-300 = 618,
        // and a 1920x1080 screenshot gets width 618/1080*1920, truncated to 1098 px.
        val bottomHeight = dpToPx(this, 100)
        val containerHeight = getScreenHeight(this) - dpToPx(this, 27) * 2
        val userHeight = containerHeight - bottomHeight
        val userWidth = (userHeight.toFloat() / bgSrcHeight * bgSrcWidth).toInt()
        val centerImageView =
            backgroundView.findViewById<View>(R.id.imgScreenShot) as ImageView
        val params = centerImageView.layoutParams
        if (null != params) {
            params.width = userWidth
        }
        val params2 = centerImageView.layoutParams
        if (null != params2) {
            params2.height = userHeight
        }
        centerImageView.setImageBitmap(screenshotBitmap)

        val shotView = backgroundView.findViewById<View>(R.id.flShareImageContainer)
        val bottomBarView = backgroundView.findViewById<View>(R.id.imgBottomBar) as ImageView
        setBottomBarLogo(bottomBarView, bitmap)

        // Captured at the computed width and container height, with no measure pass, unlike the
        // portrait builder.
        return captureView(
            shotView,
            userWidth,
            containerHeight,
            0
        )
    }

    private fun onScreenshotReady(logoBitmap: Bitmap) {
        // Cropping runs before the builders because both read screenshotBitmap. The lambdas differ
        // by orientation: left and width in landscape, top and height in portrait.
        if (isLandscape()) {
            screenshotBitmap = cropBitmap(
                screenshotBitmap!!,
                left = { 0 },
                width = { it }
            )
        } else {
            screenshotBitmap = cropBitmap(
                screenshotBitmap!!,
                top = { 0 },
                height = { it }
            )
            val orientation = resources.configuration.orientation
        }

        val shareImage = if (isLandscape()) {
            buildLandscapeShareImage(logoBitmap)
        } else {
            buildPortraitShareImage(logoBitmap)
        }

        // Only the binding for the current orientation is non-null, so one of each pair of calls
        // does nothing.
        portraitBinding?.screenshotImage?.setImageBitmap(shareImage)
        landscapeBinding?.screenshotImage?.setImageBitmap(shareImage)

        applyRoundedCorners(portraitBinding?.screenshotImage)
        applyRoundedCorners(landscapeBinding?.screenshotImage)

        // The card goes to the controller with empty text fields, while imagePath is set to the
        // original screenshot path rather than the card.
        shareHelper = ShareController(this, ShareController.ShareMediaType.kImage)
            .apply {
                shareContent("", "", "", shareImage, "")
            }
        shareHelper?.imagePath = filePath
        // The image saved is the composed card, not the raw screenshot.
        saveBitmapToAlbum(shareImage)
    }

    private fun applyRoundedCorners(image: ImageView?) {
        // A null image is skipped, so this can be called with the binding of the orientation that
        // was not inflated.
        image?.let { RoundCornerHelper(it) }?.apply {
            setMode(2)
            setRadius(12)
            setOffset(0)
            attach()
        }
    }

    /**
     * Only the bitmap matters: success and localPath are ignored, and a null bitmap leaves the
     * screen without a card.
     */
    private fun onBitmapLoaded(success: Boolean, logoBitmap: Bitmap?, localPath: String?) {
        if (null != logoBitmap) {
            onScreenshotReady(logoBitmap)
        }
    }

    private fun isLandscape() =
        resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    private fun onWeChatClick(view: View) {
        shareHelper?.dispatchShare(ShareConfig.ShareChannel.kWeiXin)
        notifyShareResult(ShareConfig.ShareChannel.kWeiXin)
        finish()
    }

    private fun onWeChatClickAlt(view: View) {
        shareHelper?.dispatchShare(ShareConfig.ShareChannel.kWeiXin)
        notifyShareResult(ShareConfig.ShareChannel.kWeiXin)
        finish()
    }

    private fun onWeChatCircleClickAlt(view: View) {
        shareHelper?.dispatchShare(ShareConfig.ShareChannel.kWeiXinCircle)
        notifyShareResult(ShareConfig.ShareChannel.kWeiXinCircle)
        finish()
    }

    fun setBottomBarLogo(imgBottomBar: ImageView, logoBitmap: Bitmap) {
        imgBottomBar.setImageBitmap(logoBitmap)
    }

    /**
     * Returns false when the path is empty, the file is missing, decoding fails, or either the QR
     * string or the logo string is empty; otherwise the screenshot and all extras the later steps
     * read are set.
     */
    override fun shouldContinue(): Boolean {
        filePath = intent.getStringExtra("filepath")
        generateSuffix = intent.getStringExtra("generate_suffix")
        qrCodeStr = intent.getStringExtra("qrCodeStr")
        logoImgStr = intent.getStringExtra("logoImgStr")
        if (TextUtils.isEmpty(filePath)) {
            return false
        }
        val imgFile = File(filePath)
        if (!imgFile.exists()) {
            return false
        }
        screenshotBitmap = BitmapHelper.loadBitmap(imgFile.path, 0)
        if (screenshotBitmap == null) {
            return false
        }
        if (qrCodeStr.isNullOrEmpty() || logoImgStr.isNullOrEmpty()) {
            return false
        }
        return true
    }

    override fun initBinding() {}

    /**
     * With no logo string, a bundled drawable is used right away; otherwise the logo loads through
     * ImageServiceImpl and onBitmapLoaded continues in the callback.
     */
    fun initData() {
        if (logoImgStr.isNullOrEmpty()) {
            val logo = BitmapFactory.decodeResource(resources, R.drawable.base_screen_shot_bottom_bar)
            onScreenshotReady(logo!!)
            return
        }

        ImageServiceImpl.getInstance()
            .preload(logoImgStr) { success, loadedBitmap, path ->
                onBitmapLoaded(success, loadedBitmap, path)
            }
    }

    override fun initListeners() {
        // The bindings come from loadData; if it has not run, both are null and no listener is
        // set.
        val portrait = portraitBinding
        val landscape = landscapeBinding

        // In both orientations the title sends to kWeiXin, the subtitle to kWeiXinCircle and the
        // footer cancels; the handler names differ, but paired handlers have the same bodies.
        portrait?.titleText?.setOnClickListener { view -> onWeChatClick(view) }
        landscape?.titleText?.setOnClickListener { view -> onWeChatClickAlt(view) }

        portrait?.subtitleText?.setOnClickListener { view -> onWeChatCircleClickAlt(view) }
        landscape?.subtitleText?.setOnClickListener { view -> onWeChatCircleClick(view) }

        portrait?.footerText?.setOnClickListener { this.onCancelClick(it) }
        landscape?.footerText?.run {
            setOnClickListener { this@ScreenShotShareActivity.onCancelClick(it) }
        }
        // Logo loading starts only after the listeners are set, so the buttons are wired before
        // the card can appear.
        initData()
    }

    override fun loadData() {
        // Orientation is read once here, and it decides which binding field is filled.
        if (isLandscape()) {
            landscapeBinding =
                DataBindingUtil.setContentView<BaseActivityScreenShotHorizontalBinding>(this, R.layout.base_activity_screen_shot_horizontal)
        } else {
            portraitBinding =
                DataBindingUtil.setContentView<BaseActivityScreenShotBinding>(this, R.layout.base_activity_screen_shot)
        }
    }

    /**
     * Posts on the shareResult key; a null channel means the user cancelled.
     */
    fun notifyShareResult(channel: ShareConfig.ShareChannel?) {
        EventBus.get("shareResult").post(SharePlatform(channel))
    }
}
