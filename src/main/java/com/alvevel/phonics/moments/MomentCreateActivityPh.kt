/*
 * Screen for writing a text-and-picture post, which is then published with an optional activity
 * tag. isSwipeBackEnabled reads the intent extras and builds the photo adapter, and initViews
 * dereferences that adapter with !!, so it relies on isSwipeBackEnabled having run first. Photos
 * arrive from a picker through EventBus and are accepted only when their selection title matches
 * this screen's tempId. Publishing runs in a chain: validate the text and photos, upload the
 * photos, publish the text with the returned JSON array, and on success post a creation event and
 * finish. Back presses are intercepted while there is unsaved text or photo work.
 */
package com.alvevel.phonics.moments


import de.greenrobot.event.EventBus
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import app.media.ScreenUtils2
import cn.cydevex.ui.widget.SDAlertDlg
import cn.cydevex.ui.widget.XCProgressHUD
import picselect.PicSelEventType
import com.alvevel.business.picture.PictureSelection
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.moments.honor.PodcastEvent
import com.alvevel.phonics.moments.model.RecTagInfo
import com.alvevel.phonics.moments.model.Moment
import com.alvevel.phonics.moments.viewmodel.RecTagViewModel
import com.alvevel.phonics.r.ugc.PhotoUploader
import com.alvevel.phonics.r.ugc.UgcLiveApi
import com.alvevel.phonics.ui.picture.InnerPhotoThumbnailEditAdapter
import com.alvevel.phonics.ui.widget.CustomGridView
import com.obvalia.image.MemberInfo
import com.obvalia.utils.EventMessage
import com.obvalia.utils.toast.ToastUtil
import app.analytics.ReportManager
import app.http.client.HttpTask
import app.core.route.RouteParams
import com.alvevel.phonics.base.utils.Router
import org.json.JSONArray
import org.json.JSONObject

class MomentCreateActivityPh : PhBaseActivity() {

    companion object {
        @JvmStatic
        fun startPictureTextCreate(activity: Activity?, activityId: Int, labelText: String?) {
            val params = RouteParams().apply {
                put("activity_id", activityId)
                put("label_text", labelText)
            }
            Router.getInstance().navigate(activity, "/im/moment/create/picture_text", params)
        }

        @JvmStatic
        fun startCreateWithParam(activity: Activity, param: RouteParams) {
            val intent = Intent(activity, MomentCreateActivityPh::class.java).apply {
                putExtra("activity_id", param.getInt("activity_id", 0))
                putExtra("label_text", param.getString("label_text"))
            }
            activity.startActivity(intent)
        }
    }

    private var pictureAdapter: InnerPhotoThumbnailEditAdapter? = null
    /**
     * A millisecond timestamp string, unique per screen instance. It is compared against the
     * picker's selection title, so picks made for another screen are ignored.
     */
    private var tempId: String? = null
    private var contentChanged = false
    /**
     * Adapter count right after the views are bound; hasUnsavedPhotos compares the current count
     * against it.
     */
    private var initialPhotoCount = 0
    private var activityId = 0
    private var labelText: String? = null
    private var tagViewHelper: MomentTagFilterView? = null

    override fun onPrepareData() {
        // The tag area starts hidden; MomentTagFilterView is bound to it later, in initViews.
        findViewById<View>(R.id.clTagAdd).visibility = View.GONE
    }

    override fun getLayoutId(): Int = 2131492951

    override fun isSwipeBackEnabled(): Boolean {
        activityId = intent.getIntExtra("activity_id", 0)
        labelText = intent.getStringExtra("label_text")
        tempId = System.currentTimeMillis().toString()
        pictureAdapter = InnerPhotoThumbnailEditAdapter(this, null, 9, tempId!!)
        return true
    }

    override fun initViews() {
        // The grid uses five columns on a pad and three otherwise, with 16dp spacing in both
        // directions.
        if (ScreenUtils2.isPad(this)) {
            findViewById<CustomGridView>(R.id.gvPhotos)!!.numColumns = 5
        } else {
            findViewById<CustomGridView>(R.id.gvPhotos)!!.numColumns = 3
        }
        val spacing = ScreenUtils2.dpToPx(16f, this)
        findViewById<CustomGridView>(R.id.gvPhotos)!!.horizontalSpacing = spacing
        findViewById<CustomGridView>(R.id.gvPhotos)!!.verticalSpacing = spacing
        findViewById<CustomGridView>(R.id.gvPhotos)!!.adapter = pictureAdapter
        initialPhotoCount = pictureAdapter!!.count
        tagViewHelper = MomentTagFilterView(this, findViewById(R.id.clTagAdd))
        tagViewHelper!!.bindViews()
        // A chosen tag overwrites activityId, which is the value sent with the publish call.
        tagViewHelper!!.setOnTagSelectedListener { id -> activityId = id }
        loadRecTags()
    }

    fun shouldRegisterEventBus(): Boolean {
        return true
    }

    override fun onBackPressed() {
        // When SDAlertDlg reports that it handled the press, nothing else happens.
        if (SDAlertDlg.handleBackPressed(this)) return
        // Any edit or photo change raises a confirm dialog instead of leaving; only a positive
        // answer finishes the screen.
        if (contentChanged || hasUnsavedPhotos()) {
            SDAlertDlg.showDlg(getString(2131821421), getString(2131821706),
                this) { confirmed -> onLeaveConfirmed(confirmed) }
            return
        }
        super.onBackPressed()
    }

    override fun onEventMainThread(event: EventMessage?) {
        super.onEventMainThread(event)
        if (event == null) return
        // Events are ignored unless they are inner-photo selections carrying a PictureSelection
        // whose title equals tempId.
        if (PicSelEventType.kInnerPhotoSelected != event.getType()) return
        if (event.getData() !is PictureSelection) return
        if (android.text.TextUtils.equals(tempId,
                (event.getData() as PictureSelection).getTitle())) {
            pictureAdapter!!.addPhotos(PhotoUploader.prepareLocalPhotos(
                    (event.getData() as PictureSelection).getPaths()))
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onRightButtonClick() {
        val content = findViewById<EditText>(R.id.etContent)!!
        // Both text and at least one photo are required; each missing part shows its own toast and
        // stops the publish.
        if (TextUtils.isEmpty(content.text)) {
            ToastUtil.show(2131821183)
            return
        }
        if (pictureAdapter!!.getPhotos().isEmpty()) {
            ToastUtil.show(2131821184)
            return
        }
        ScreenUtils2.hideSoftInput(this)
        // Starts the upload, publish and finish chain.
        uploadPhotos()
    }

    override fun registerListeners() {
        findViewById<EditText>(R.id.etContent)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // The flag is only ever set to true here, so clearing the text back to empty still
            // triggers the leave prompt.
            override fun afterTextChanged(s: Editable) {
                setContentChanged(true)
            }
        })
        // Routes every touch on the text box through interceptTouch.
        findViewById<EditText>(R.id.etContent)!!.setOnTouchListener { v, event ->
            interceptTouch(v, event)
        }
    }

    private fun setContentChanged(changed: Boolean) {
        contentChanged = changed
    }

    private fun onPhotosUploaded(array: JSONArray?) {
        uploadContent(array)
    }

    /**
     * Runs after a successful publish.
     */
    private fun onPublishSuccess(json: JSONObject) {
        if (pictureAdapter != null) {
            PhotoUploader.deletePhotos(pictureAdapter!!.getPhotos())
        }
        // Expects the response to hold ent.info for the moment and ext.users[0] for its author.
        // The parsed moment is posted with kCreatePodcast so other screens can insert it without
        // reloading.
        val moment = Moment().parseFromJson(json.optJSONObject("ent").optJSONObject("info"))!!
        val author = MemberInfo().parse(json.optJSONObject("ext").optJSONArray("users").optJSONObject(0))
        moment.author = author
        val evt = EventMessage(PodcastEvent.kCreatePodcast)
        evt.setData(moment)
        EventBus.getDefault().post(evt)
        ReportManager.reportWithTag(this, "Moments_Page", "发布成长圈成功")
        finish()
    }

    override fun onKeyboardVisibilityChanged(flag: Boolean, value: Int) {}

    private fun hasUnsavedPhotos(): Boolean {
        for (p in pictureAdapter!!.getPhotos()) {
            // Returns true when any photo is local and not empty-local, or when the photo count
            // differs from the count at start. For example, starting with 1 and adding 2 gives 3,
            // which differs from 1.
            if (p.isLocal() && !p.isEmptyLocal()) return true
        }
        return initialPhotoCount != pictureAdapter!!.count
    }

    private fun onLeaveConfirmed(confirmed: Boolean) {
        if (confirmed) finish()
    }

    private fun interceptTouch(v: View, event: MotionEvent): Boolean {
        // Stops parent views from taking the gesture while the text box is touched, so the box can
        // scroll. The block is lifted on ACTION_UP, and returning false lets the EditText still
        // handle the event.
        v.parent.requestDisallowInterceptTouchEvent(true)
        if (MotionEvent.ACTION_UP == event.action) {
            v.parent.requestDisallowInterceptTouchEvent(false)
        }
        return false
    }

    private fun loadRecTags() {
        // The ViewModel is scoped to this activity.
        val vm = ViewModelProviders.of(this).get(RecTagViewModel::class.java)
        vm.setActivityTag(activityId, labelText)
        // Each emitted list is passed on together with the current activityId, so the helper
        // receives both the tags and the selected id.
        vm.getTagList().observe(this, androidx.lifecycle.Observer { tags -> onRecTagsLoaded(tags) })
        vm.loadTags()
    }

    private fun onRecTagsLoaded(tags: List<RecTagInfo.ItemsBean>?) {
        tagViewHelper!!.setActivityId(activityId)
        tagViewHelper!!.setTags(tags)
    }

    private fun uploadContent(array: JSONArray?) {
        XCProgressHUD.show(this)
        val content = findViewById<EditText>(R.id.etContent)!!
        // Sends the text, the uploaded-photo array and activityId; the other arguments are null or
        // 0.
        UgcLiveApi.publish(this, null, content.text.toString(), null, 0, array, null, null, activityId) { result ->
            onUploadResult(result)
        }
    }

    private fun onUploadResult(result: HttpTask) {
        // The progress indicator shown in uploadPhotos and uploadContent is dismissed here on both
        // success and failure.
        XCProgressHUD.dismiss(this)
        if (result.response.success) {
            onPublishSuccess(result.response.data)
        } else {
            ToastUtil.show(result.response.getErrorMessage())
        }
    }

    private fun uploadPhotos() {
        XCProgressHUD.show(this)
        // Any upload result, including a null array, goes straight on to publishing.
        PhotoUploader.uploadPhotos(this, pictureAdapter!!.getPhotos(), null, false,
            object : PhotoUploader.ResultListener {
                override fun onResult(array: JSONArray?) {
                    onPhotosUploaded(array)
                }
            })
    }
}
