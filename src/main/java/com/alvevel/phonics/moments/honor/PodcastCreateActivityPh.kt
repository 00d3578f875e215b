/*
 * Screen for publishing a video post: the user enters a title and description, picks one local
 * video, optionally picks a tag, and then publishes. Intent extras are read in isSwipeBackEnabled,
 * and initViews fills the form and loads tags. Publishing runs as a chain of callbacks:
 * onRightButtonClick, then uploadCover, uploadVideo, uploadPodcast and finally onPublishSuccess.
 * Those steps share a few fields: selectedPicture (local video) or selectedVideoUrl (remote
 * video), uploadedPath (the cover) and activityId (the chosen tag). The cover file is written by
 * refreshVideoView when a local video is picked, and it is uploaded before the video.
 */
package com.alvevel.phonics.moments.honor


import de.greenrobot.event.EventBus
import android.app.Activity
import android.content.Intent
import android.media.ThumbnailUtils
import android.provider.MediaStore
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.lifecycle.ViewModelProviders

import cn.cydevex.ui.widget.RelativeLayoutFlingOut
import cn.cydevex.ui.widget.SDAlertDlg
import cn.cydevex.ui.widget.XCProgressHUD

import com.alvevel.business.picture.PictureLoader
import com.alvevel.business.picture.PickerOptions
import com.alvevel.business.picture.SelectLocalPicturesActivity
import com.alvevel.business.util.UploadTaskFactory
import com.alvevel.phonics.R
import com.alvevel.phonics.app.AppController
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.base.utils.sendEvent
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.base.view.PhCornerImageView
import com.alvevel.phonics.moments.MomentTagFilterView
import com.alvevel.phonics.moments.model.Moment
import com.alvevel.phonics.moments.viewmodel.RecTagViewModel
import com.alvevel.phonics.r.ugc.PhotoUploader
import com.alvevel.phonics.r.ugc.UgcLiveApi
import com.obvalia.image.MemberInfo
import com.obvalia.image.PictureInfo
import com.obvalia.utils.EventMessage
import com.obvalia.utils.FileUtils
import com.obvalia.utils.Logger
import com.obvalia.utils.toast.ToastUtil

import app.media.ScreenUtils2
import app.analytics.ReportManager
import app.http.client.HttpTask
import app.upload.engine.ChunkUploader
import app.upload.engine.UploadResult
import app.upload.engine.UploadTask
import app.core.route.RouteParams
import com.alvevel.phonics.base.utils.Router

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

class PodcastCreateActivityPh : PhBaseActivity() {
    /**
     * Assigned in isSwipeBackEnabled; uploadVideo dereferences it with !!, so it must be set
     * before a local video is published.
     */
    private var uploadTaskFactory: UploadTaskFactory? = null
    /**
     * Kept so that onDestroy can cancel a chunked upload that is still running.
     */
    private var uploadTask: UploadTask? = null
    /**
     * Optional Moment passed in the "podcast" extra; it prefills the title and description, and
     * its cover is shown when only selectedVideoUrl is set.
     */
    private var podcast: Moment? = null
    /**
     * Local video picked by the user; wherever both are set, it takes precedence over
     * selectedVideoUrl for playback, the thumbnail and the upload.
     */
    private var selectedPicture: PictureLoader.PictureItem? = null
    /**
     * Remote video URI; uploadVideo sets it from the chunked upload result and then passes it to
     * publish.
     */
    private var selectedVideoUrl: String? = null
    /**
     * Origin of the uploaded cover; it stays null if the cover upload fails, and it is sent to
     * publish as it is.
     */
    private var uploadedPath: String? = null
    /**
     * Local file that refreshVideoView writes the thumbnail to and that uploadCover reads from.
     */
    private var coverFilePath: String? = null
    /**
     * Starts from the "activity_id" extra (0 when absent), is overwritten by tag selection, and is
     * sent with publish.
     */
    private var activityId: Int = 0
    private var labelText: String? = null
    private var tagView: MomentTagFilterView? = null

    override fun getLayoutId(): Int {
        return 2131492975
    }

    /**
     * Reads the intent extras as a side effect and always returns true; initViews and loadTags use
     * the fields set here.
     */
    override fun isSwipeBackEnabled(): Boolean {
        intent?.let {
            activityId = it.getIntExtra("activity_id", 0)
            labelText = intent.getStringExtra("label_text")
            uploadTaskFactory = AppGlobals.getDataCache()
            val tmpPodcast = intent.getSerializableExtra("podcast")
            // A missing "podcast" extra, or one that is not a Moment, leaves podcast null, so no
            // prefill happens.
            podcast =
                if (tmpPodcast is Moment) {
                    tmpPodcast
                } else {
                    null
                }
            coverFilePath = AppGlobals.getSettingsManager().getVideoCoverPath()
        }
        return true
    }

    override fun initViews() {
        val rootView = findViewById<RelativeLayoutFlingOut>(R.id.rootView)
        rootView.rootView.setBackgroundColor(resources.getColor(2131099702))
        podcast?.let {
            findViewById<EditText>(R.id.etTitle).setText(it.text)
            findViewById<EditText>(R.id.etDescription).setText(it.textContent)
        }

        // With no media selected yet, this shows the add-video panel and hides the preview.
        refreshVideoView()
        val title = getString(R.string.my_news_title_input_prompt)
        val tail = getString(R.string.my_news_title_input_prompt2)
        findViewById<EditText>(R.id.etTitle).hint = title + tail

        // Selecting a tag rewrites activityId, so the value published is the last tag chosen, not
        // necessarily the extra.
        tagView = MomentTagFilterView(this, findViewById(R.id.clTagAdd2))
        tagView!!.bindViews()
        tagView!!.setOnTagSelectedListener {
            activityId = it
        }
        loadTags()
    }

    /**
     * Gets the activity-scoped RecTagViewModel and seeds it with activityId and labelText. The
     * observer pushes every emitted list into tagView together with the current activityId, and
     * model.loadTags starts the fetch.
     */
    private fun loadTags() {
        val model =
            ViewModelProviders.of(this).get(
                RecTagViewModel::class.java
            )
        model.setActivityTag(activityId, labelText)
        model.tagList.observe(this) {
            tagView!!.setActivityId(activityId)
            tagView!!.setTags(it)
        }
        model.loadTags()
    }

    override fun registerListeners() {
        // Opens the picker for exactly one item without cropping; the result comes back in
        // onActivityResult under request code 1001.
        findViewById<LinearLayout>(R.id.vgAddVideo).setOnClickListener {
            val options = PickerOptions()
            options.run {
                maxCount = 1
                sourceType = PickerOptions.PictureSourceType.kDefault
                allowMultiple = false
                enableCrop = false
            }
            SelectLocalPicturesActivity.startForResult(this, options, 1001)
        }
        // Plays the local path if one exists, otherwise the remote URL; with neither, it only
        // logs.
        findViewById<ImageView>(R.id.imvVideoPlay).setOnClickListener {
            val params = RouteParams()
            if (null != selectedPicture) {
                sendEvent("/app/play/video", "path" to selectedPicture!!.path)
            } else if (null != selectedVideoUrl) {
                sendEvent("/app/play/video", "path" to selectedVideoUrl!!)
            } else {
                Logger.log("VideoPlayActivity.getVideoUrl")
            }
        }
        // Clearing both fields makes hasMedia false, so refreshVideoView swaps back to the
        // add-video panel.
        findViewById<ImageView>(R.id.imvDelete).setOnClickListener {
            selectedPicture = null
            selectedVideoUrl = null
            refreshVideoView()
        }
        // keep the parent from intercepting touches while the description is scrolled
        findViewById<EditText>(R.id.etDescription).setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            if (event.action == MotionEvent.ACTION_UP) {
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            // Returning false leaves the event to the EditText itself, so cursor placement and
            // scrolling still work.
            false
        }
    }

    override fun onKeyboardVisibilityChanged(
        shown: Boolean,
        height: Int,
    ) {
    }

    override fun useKeyboardListener(): Boolean {
        return true
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // Any other request code, a cancelled pick or missing data leaves the current selection
        // untouched; otherwise the first picked item replaces it.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            val pictures = data.getSerializableExtra("pics") as ArrayList<PictureLoader.PictureItem>
            selectedPicture = pictures[0]
            refreshVideoView()
        }
    }

    /**
     * True when either a local or a remote video is set; validateInput and refreshVideoView both
     * rely on this.
     */
    private fun hasMedia(): Boolean {
        return null != selectedPicture || null != selectedVideoUrl
    }

    fun lastAddGone() {
        findViewById<View>(R.id.clTagAdd2).visibility = View.GONE
    }

    /**
     * Switches between the preview and the add-video panel. The preview corners are rounded to
     * 10dp converted to pixels.
     */
    private fun refreshVideoView() {
        if (hasMedia()) {
            findViewById<RelativeLayout>(R.id.vgShowVideo).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.vgAddVideo).visibility = View.GONE
            val corner = ScreenUtils2.dpToPx(10.0f, AppController.instance().application)
            findViewById<PhCornerImageView>(R.id.imvVideoPoster).setCornerRadii(corner, corner, corner, corner)

            // For a local video, a full-screen thumbnail is built on this thread and saved to
            // coverFilePath; that file is what uploadCover later uploads.
            if (null != selectedPicture) {
                val bitmap =
                    ThumbnailUtils.createVideoThumbnail(
                        selectedPicture!!.path,
                        MediaStore.Video.Thumbnails.FULL_SCREEN_KIND
                    )
                FileUtils.saveBitmap(bitmap, File(coverFilePath))
                findViewById<PhCornerImageView>(R.id.imvVideoPoster).setImageBitmap(bitmap)
            } else if (null != selectedVideoUrl) {
                // A remote video has no local file to thumbnail, so the existing cover of podcast
                // is loaded instead.
                AppGlobals.getMediaManager().displayImage(
                    podcast!!.cover,
                    findViewById<PhCornerImageView>(R.id.imvVideoPoster)
                )
            }
        } else {
            findViewById<RelativeLayout>(R.id.vgShowVideo).visibility = View.GONE
            findViewById<LinearLayout>(R.id.vgAddVideo).visibility = View.VISIBLE
        }
    }

    /**
     * Checks the title, then the description, then the media; the first failing check shows its
     * toast and stops, so at most one message appears.
     */
    private fun validateInput(): Boolean {
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etTitle).text)) {
            ToastUtil.showResource(2131821381)
            return false
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etDescription).text)) {
            ToastUtil.showResource(2131821380)
            return false
        }
        if (!hasMedia()) {
            ToastUtil.showResource(2131821382)
            return false
        }
        return true
    }

    /**
     * The publish button validates, hides the keyboard and then starts the upload chain with the
     * cover.
     */
    override fun onRightButtonClick() {
        super.onRightButtonClick()
        if (!validateInput()) {
            return
        }
        ScreenUtils2.hideSoftInput(this)
        uploadCover()
    }

    /**
     * Both outcomes continue to uploadVideo; on failure uploadedPath keeps its earlier value, so
     * publishing can go ahead without a new cover.
     */
    private fun uploadCover() {
        XCProgressHUD.showProgress(this)
        PhotoUploader.uploadPhoto(null, PictureInfo(coverFilePath, coverFilePath), object : PhotoUploader.PhotoUploadCallback {
            override fun onSuccess(innerPhoto: PictureInfo) {
                XCProgressHUD.dismiss(this@PodcastCreateActivityPh)
                uploadedPath = innerPhoto.origin
                uploadVideo()
            }

            override fun onFailure(message: String?) {
                XCProgressHUD.dismiss(this@PodcastCreateActivityPh)
                uploadVideo()
            }
        })
    }

    /**
     * A local video is uploaded in chunks and its returned URI is then published; without a local
     * video, the existing selectedVideoUrl is published directly.
     */
    private fun uploadVideo() {
        if (null != selectedPicture) {
            XCProgressHUD.showProgress(this)
            uploadTask =
                uploadTaskFactory!!.createLiveUpVideoTask(
                    selectedPicture!!.path,
                    selectedPicture!!.mimeType,
                    object : ChunkUploader.UploadListener {
                        override fun onSuccess(result: UploadResult) {
                            selectedVideoUrl = result.uri
                            // Publishing starts before this HUD is dismissed; uploadPodcast shows
                            // its own progress.
                            uploadPodcast(null, selectedVideoUrl)
                            XCProgressHUD.dismiss(
                                this@PodcastCreateActivityPh
                            )
                        }

                        override fun onProgress(
                            total: Int,
                            progress: Int,
                        ) {
                            // Integer division gives whole megabytes, e.g. total 5767168 bytes
                            // becomes 5 and progress 1048575 becomes 0.
                            val mbTotal = total / (1024 * 1024)
                            val mbProgress = progress / (1024 * 1024)
                            val message =
                                getString(
                                    2131821002,
                                    mbProgress,
                                    mbTotal
                                )
                            XCProgressHUD.updateMessage(
                                this@PodcastCreateActivityPh,
                                message
                            )
                        }

                        override fun onFailure(e: Exception) {
                            XCProgressHUD.dismiss(this@PodcastCreateActivityPh)
                            // Only the size-limit failure gets a specific message, with the limit
                            // converted to whole megabytes; any other error shows its raw message.
                            if (e is ChunkUploader.FileTooLargeException) {
                                ToastUtil.showMessage(
                                    getString(
                                        2131821001,
                                        e.limit / (1024 * 1024)
                                    )
                                )
                            } else {
                                ToastUtil.showMessage(e.message)
                            }
                        }
                    }
                )
        } else {
            uploadPodcast(null, selectedVideoUrl)
        }
    }

    /**
     * Sends the trimmed-free title and description text, the video path, the cover path and
     * activityId; both callers pass thumbs as null. The callback dismisses the HUD and then hands
     * the data to onPublishSuccess or toasts the error.
     */
    private fun uploadPodcast(
        thumbs: JSONArray?,
        videoPath: String?,
    ) {
        XCProgressHUD.showProgress(this)
        UgcLiveApi.publish(
            this,
            findViewById<EditText>(R.id.etTitle).text.toString(),
            findViewById<EditText>(R.id.etDescription).text.toString(),
            null,
            0,
            thumbs,
            videoPath,
            uploadedPath,
            activityId
        ) { task: HttpTask ->
            XCProgressHUD.dismiss(this)
            val response = task.response
            if (response.success) {
                onPublishSuccess(response.data)
            } else {
                ToastUtil.showMessage(response.errorMessage)
            }
        }
    }

    /**
     * Builds the Moment from ent.info and its author from the first entry of ext.users. It adds
     * the moment to the shared moments model, posts it on EventBus, reports the event and closes
     * the screen; the !! throws if parsing returns null.
     */
    private fun onPublishSuccess(json: JSONObject) {
        // create Moment
        val moment = Moment().parseFromJson(json.optJSONObject("ent").optJSONObject("info"))!!
        moment.author =
            MemberInfo().parse(
                json.optJSONObject(
                    "ext"
                )
                    .optJSONArray("users")
                    .optJSONObject(0)
            )
        AppGlobals.getMomentsModel().addItem(moment)

        val message = EventMessage(PodcastEvent.kCreatePodcast)
        message.setData(moment)
        EventBus.getDefault().post(message)
        ReportManager.reportWithTag(
            this,
            "Moments_Page",
            "发布成长圈成功"
        )
        finish()
    }

    /**
     * A back press first closes any open dialog. If the title and description are both empty it
     * leaves at once; otherwise it asks for confirmation and finishes only if confirmed. The
     * selected media is not checked.
     */
    override fun onBackPressed() {
        if (SDAlertDlg.dismissIfShowing(this)) {
            return
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etDescription).text) &&
            TextUtils.isEmpty(findViewById<EditText>(R.id.etTitle).text)
        ) {
            super.onBackPressed()
            return
        }
        SDAlertDlg.showDlg(
            getString(2131821421),
            getString(2131821706),
            this
        ) { bConfirm -> if (bConfirm) finish() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any chunked upload still running when the screen is destroyed.
        uploadTask?.cancelUpload()
    }

    companion object {
        @JvmStatic
        fun open(
            activity: Activity?,
            activityId: Int,
            labelText: String?,
        ) {
            // Goes through the Router with the create-video path, passing the tag id and label as
            // route params.
            val params = RouteParams()
            params.put("activity_id", activityId)
            params.put("label_text", labelText)
            Router.getInstance().open(activity, "/im/moment/create/video", params)
        }

        @JvmStatic
        fun start(
            activity: Activity,
            param: RouteParams,
        ) {
            // Copies the two route params into an explicit intent, defaulting activity_id to 0;
            // isSwipeBackEnabled reads them back under the same keys.
            Intent(activity, PodcastCreateActivityPh::class.java).apply {
                putExtra(
                    "activity_id",
                    param.getInt("activity_id", 0)
                )
                putExtra(
                    "label_text",
                    param.getString("label_text")
                )
                activity.startActivity(this)
            }
        }
    }
}
