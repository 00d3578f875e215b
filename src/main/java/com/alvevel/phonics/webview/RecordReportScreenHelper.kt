/*
 * Drives a screen recording that is reported back to a course endpoint. startRecording keeps the
 * route parameters, stops any running RecordScreenService and asks the system for screen-capture
 * consent. When the user grants it, ProjectionResultCallback starts the service with the consent
 * intent and registers this helper as its recording listener and as a lifecycle observer. The
 * service reports each finished file back here, where it goes through the chunked uploader. The
 * resulting URL is added to the stored parameters as video_url and posted, and pausing the
 * observed activity stops the service.
 */
package com.alvevel.phonics.webview

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.upload.engine.ChunkUploader
import app.upload.engine.UploadResult
import com.alvevel.business.app.AppInstanceHolder
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.obvalia.utils.AppContextHolder
import com.obvalia.utils.media.Annotation.ActivityResultLauncher
import app.core.route.RouteParams
import java.io.File

class RecordReportScreenHelper : LifecycleEventObserver, RecordScreenService.RecordingListener {

    private var request: RouteParams? = null
    private var lifecycle: Lifecycle? = null

    /**
     * Called by the service after it releases its recorder. Missing or empty files are dropped,
     * which covers the empty path reported when nothing was recorded.
     */
    override fun onRecordingFinished(path: String?) {

        File(path!!).apply {
            if (exists().not() || length() <= 0) {
                return
            }
        }

        // The app's chunked uploader: the live/lesson video task (starts at once).
        AppInstanceHolder.instance().getUploadTaskFactory().apply {
            createLiveUpVideoTask(path, "video/mp4", object : ChunkUploader.UploadListener {
                override fun onSuccess(result: UploadResult?) {
                    Log.e("", "onSuccess: ${result?.url}")
                    // Only a non-null URL from a successful upload is passed on to be reported.
                    result?.url?.also { uploadVideo(it) }
                }

                override fun onProgress(uploadedBytes: Int, totalBytes: Int) {
                }

                override fun onFailure(e: Exception?) {
                    e?.printStackTrace()
                }

            })
        }
    }

    fun uploadVideo(videoUrl: String?) {
        if (TextUtils.isEmpty(videoUrl)) {
            return
        }
        // With no stored request, the URL is not reported.
        request?.apply {
            put("video_url", videoUrl)
            NetworkConfig.createRequest("/thunnusapi-a/app/course/video/report", toJson(), null)
        }
    }

    fun startRecording(
        activity: FragmentActivity,
        request: RouteParams,
        callback: ((Boolean) -> Unit)?
    ) {
        this.request = request

        // Any earlier recording is stopped before consent is requested again.
        stopRecordingService(activity)

        val manager =
            activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager?
        val captureIntent = manager?.createScreenCaptureIntent()
        if (captureIntent == null) {
            callback?.invoke(false)
        }

        ActivityResultLauncher(activity).launch(
            captureIntent,
            202404,
            ProjectionResultCallback(202404, this, activity, callback)
        )
    }

    fun stopRecordingService(context: Context?) {
        context?: return
        RecordScreenService.setServiceRunning(context, false)
    }

    /**
     * ON_PAUSE stops the service through the application context, so recording ends as soon as the
     * activity leaves the foreground.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                stopRecordingService(AppContextHolder.context())
            }

            else -> {}
        }
    }

    private class ProjectionResultCallback(
        private val requestCode: Int,
        private val helper: RecordReportScreenHelper,
        private val activity: FragmentActivity,
        private val callback: ((Boolean) -> Unit)?
    ) : ActivityResultLauncher.ResultCallback {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (this.requestCode == requestCode && resultCode == FragmentActivity.RESULT_OK && data != null) {
                helper.lifecycle = activity.lifecycle
                // Removing before adding keeps the helper from being registered twice when
                // recording restarts in the same activity.
                helper.lifecycle?.removeObserver(helper)
                helper.lifecycle?.addObserver(helper)
                // Stops a running instance so the new consent intent starts a fresh session.
                RecordScreenService.setServiceRunning(activity, false)
                Intent(activity, RecordScreenService::class.java).also {
                    it.putExtra("data", data)
                    activity.startService(it)
                    // The listener is held statically by the service, so the last helper set
                    // receives every finished recording.
                    RecordScreenService.setListener(helper)
                    callback?.invoke(true)
                }
            } else {
                callback?.invoke(false)
            }
        }

        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>?,
            grantResults: IntArray?
        ) {
        }
    }



}
