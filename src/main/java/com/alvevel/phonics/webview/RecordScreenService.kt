/*
 * A foreground service that mirrors the screen into an MP4 file through MediaProjection and
 * MediaRecorder. onStartCommand reads the consent intent from the "data" extra and calls
 * startProjection. startProjection releases any previous session, scales the display down to a
 * small video size, prepares the recorder and attaches a virtual display to its input surface.
 * releaseResources tears everything down on restart or destroy and hands the last file path to the
 * static listener. The companion object keeps that listener and starts or stops the service.
 */
package com.alvevel.phonics.webview

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.util.DisplayMetrics
import android.util.Log
import android.view.Surface
import android.view.WindowManager
import com.alvevel.phonics.base.w.OnlineConfigManager
import com.obvalia.utils.AppEnv
import com.obvalia.utils.media.PermissionManager
import java.io.File
import kotlin.math.max

class RecordScreenService : Service() {

    private var projectionIntent: Intent? = null
    private var recording = false
    private var mediaProjection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    /**
     * Set by startProjection before prepareRecorder reads them for the video size and bitrate.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    private lateinit var mHandlerThread: HandlerThread
    private lateinit var mTreandHandler: Handler
    private var mediaRecorder: MediaRecorder? = null
    private val projectionCallback: ProjectionCallback = ProjectionCallback()
    private var imageReader: ImageReader? = null
    /**
     * Path of the file being recorded, reported to the listener on release; empty until the first
     * recording.
     */
    private var videoPath = ""

    private inner class ProjectionCallback : MediaProjection.Callback() {
        override fun onStop() {
            super.onStop()
            recording = false
            Log.e("", "media project Stop: ")
        }
    }

    /**
     * MediaRecorder needs this call order: sources, then output format, then file, size and
     * encoders, and prepare last. On failure the service stops itself and null is returned.
     */
    private fun prepareRecorder(): Surface? {
        // The name is the directory path plus a millisecond timestamp, with no extension.
        val videoDirPath = AppEnv.getInstance().videoDir + System.currentTimeMillis() + ""
        videoPath = videoDirPath
        val enableAudio: Boolean =
            PermissionManager.getInstance().hasAudioPermission(this)
        val videoFile = File(videoDirPath)
        mediaRecorder = MediaRecorder()
        // Audio is recorded from the microphone only when permission is already held; otherwise
        // the file is video-only.
        if (enableAudio && mediaRecorder != null) {
            // 设置音频源为麦克风
            mediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        }

        // 设置视频源为屏幕
        mediaRecorder?.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        // 使用MPEG4输出格式
        mediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        // 设置录制文件输出路径
        mediaRecorder?.setOutputFile(videoFile.absolutePath)
        Log.e("", "initRecorder: $videoWidth * $videoHeight")
        // 设置分辨率
        mediaRecorder?.setVideoSize(videoWidth, videoHeight)
        // 设置视频编码为H.264
        mediaRecorder?.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        // 如果需要录制音频，设置音频编码为AAC
        if (enableAudio) {
            mediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            // 降采样 16000
            mediaRecorder?.setAudioSamplingRate(16000)
        }
        // 设置视频比特率
        mediaRecorder?.setVideoEncodingBitRate(videoWidth * 3 * videoHeight)
        // 设置视频帧率降低到5FPS
        mediaRecorder?.setVideoFrameRate(5)
        try {
            // 准备录制器
            mediaRecorder?.prepare()
            return mediaRecorder?.surface
        } catch (e: Exception) {
            e.printStackTrace()
            stopSelf()
        }
        return null
    }

    private fun startProjection(resultIntent: Intent?, isRecordMode: Boolean) {
        if (resultIntent == null) {
            return
        }

        projectionIntent = resultIntent
        // Tearing down first stops any prior projection and finalizes its file, which is reported
        // before the new one starts.
        releaseResources()

        val mpManager =
            getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager?

        val mediaProjection =
            if (mpManager != null) {
                mpManager.getMediaProjection(Activity.RESULT_OK, resultIntent)
            } else {
                null
            }
        if (mediaProjection == null) {
            return
        }
        this.mediaProjection = mediaProjection
        mediaProjection.registerCallback(projectionCallback, null)
        val metrics = DisplayMetrics()
        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(metrics)

        // A zero dimension would make the scale factors infinite, so the service stops instead.
        if (metrics.widthPixels == 0 || metrics.heightPixels == 0) {
            stopSelf()
            return
        }

        //指定短边分辨率
        val maxScreen = OnlineConfigManager.getInstance().getInt("KEY_SCREEN_MAX", 480).toFloat()
        val wRate = maxScreen / metrics.widthPixels
        val hRate = maxScreen / metrics.heightPixels

        // Taking the larger ratio brings the shorter side to the configured size: a 1080 by 2340
        // screen with 480 gives ratios 0.444 and 0.205, so the video is 480 by 1040.
        val scaler = max(wRate, hRate)

        videoWidth = (scaler * metrics.widthPixels).toInt()
        videoHeight = (scaler * metrics.heightPixels).toInt()
        val screenDensity = metrics.density.toInt()
        Log.e("", "startMediaProjection: $videoWidth * $videoHeight  - ${metrics.widthPixels} * ${metrics.heightPixels}")
        if (isRecordMode) {
            val surface = prepareRecorder()
            if (surface == null) {
                stopSelf()
                return
            }
            // The virtual display mirrors the screen into the recorder's surface, with display
            // callbacks on the recorder thread. Recording starts only after the display is
            // attached.
            virtualDisplay = mediaProjection.createVirtualDisplay(
                "Screenshot",
                videoWidth,
                videoHeight,
                screenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                surface, null, mTreandHandler
            )
            mediaRecorder?.start()
        } else {
            // Outside record mode the frames go to an ImageReader holding at most two images, and
            // no file is written.
            imageReader = ImageReader.newInstance(
                videoWidth,
                videoHeight, PixelFormat.RGBA_8888, 2
            )
            val surface = imageReader?.surface
            virtualDisplay = mediaProjection.createVirtualDisplay(
                "Screenshot",
                videoWidth,
                videoHeight,
                screenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                surface,
                null,
                mTreandHandler
            )
        }
    }

    private fun releaseResources() {
        try {
            // The callback is removed before stop so onStop does not run for this teardown. An
            // exception at any step skips the remaining ones, including the listener call.
            mediaProjection?.unregisterCallback(projectionCallback)
            mediaProjection?.stop()
            mediaProjection = null
            imageReader?.close()
            imageReader = null
            virtualDisplay?.release()
            virtualDisplay = null
            mediaRecorder?.stop()
            mediaRecorder?.release()
            mediaRecorder = null
            // Runs on every release, even when nothing was recording, so the listener can receive
            // the previous or empty path.
            listener?.onRecordingFinished(videoPath)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Goes foreground before any projection starts. The recorder thread created below must
        // exist before onStartCommand passes its handler to the virtual display.
        startForeground(
            10003,
            NotificationHelper.buildNotification(
                this,
                ""
            )
        )
        mHandlerThread = HandlerThread("Recorder")
        mHandlerThread.start()
        mTreandHandler = Handler(mHandlerThread.looper)
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseResources()
        Log.e("", "destory: ")
    }

    /**
     * A missing consent intent requests a stop, and startProjection then returns at once for null.
     * START_STICKY lets the system restart the service with a null intent, which takes that same
     * path.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        val data: Intent? = intent?.getParcelableExtra("data")
        if (data == null) {
            stopSelf()
        }
        projectionIntent = data
        startProjection(data, true)
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    interface RecordingListener {
        fun onRecordingFinished(path: String?)
    }

    companion object ServiceController {
        private var listener: RecordingListener? = null

        fun setListener(recordingListener: RecordingListener?) {
            listener = recordingListener
        }

        /**
         * Starting is skipped when NotificationHelper reports the service running. A start without
         * a "data" extra stops itself in onStartCommand.
         */
        fun setServiceRunning(context: Context?, enableRunning: Boolean) {
            context?: return
            if (enableRunning) {
                if (NotificationHelper.isServiceRunning(RecordScreenService::class.java)) {
                    return
                }
                context.startService(
                    Intent(
                        context,
                        RecordScreenService::class.java
                    )
                )
                Log.e("", "start keep alive")
            } else {
                context.stopService(Intent(context, RecordScreenService::class.java))
            }
        }
    }

}
