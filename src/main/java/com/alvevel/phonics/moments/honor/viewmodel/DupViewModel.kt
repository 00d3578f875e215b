/*
 * Runs a dubbing flow: it downloads a source video into the app cache, plays it on a surface while
 * an AudioRecorder captures a new audio track, remuxes that audio with the video, then uploads the
 * result and posts it through UgcLiveApi. Progress and state reach the UI through LiveData:
 * downloadProgress, composeProgress, publishProgress, recordState and videoStatus. Set sourcePath
 * and call loadSource first, because that sets every file path and creates the recorder.
 * prepareVideo does nothing until setDisplay has supplied a holder with a valid surface.
 */
package com.alvevel.phonics.moments.honor.viewmodel

import android.os.Handler
import android.view.SurfaceHolder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.http.client.NetworkTask
import app.http.client.ProgressListenerHolder
import app.upload.engine.ChunkUploader
import app.upload.engine.UploadResult
import app.upload.engine.UploadTask
import app.video.player.VideoPlayer
import app.video.proxy.VideoProxy
import com.alvevel.phonics.app.AppController
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.moments.viewmodel.VideoState
import com.alvevel.phonics.r.audio.AacEncoder
import com.alvevel.phonics.r.audio.AudioRecorder
import com.alvevel.phonics.r.remux.Remuxer
import com.alvevel.phonics.r.ugc.UgcLiveApi
import com.obvalia.utils.Logger
import java.io.File

class DupViewModel : ViewModel() {

    private val handler = Handler()

    /**
     * Copied into the post's activity field when publishing.
     */
    var publishType: Int = -1
    /**
     * Set true the first time any prepareVideo playback becomes prepared and never reset;
     * setDisplay reads it.
     */
    private var prepared: Boolean = false
    /**
     * Set in onCleared; the upload success callback checks it so a cleared model does not publish.
     */
    private var destroyed = false
    /**
     * False while playOriginVideo's playback runs, true once that playback completes.
     */
    val originPlaying = MutableLiveData<Boolean>()

    /**
     * The cache file is named by the text after the last "/", e.g. ".../media/clip.mp4" becomes
     * "clip.mp4".
     */
    var sourcePath: String = ""

    /**
     * Passed as the cover argument when the uploaded video is posted.
     */
    var remoteUrl: String = ""

    /**
     * Times are whole seconds from integer division of milliseconds, e.g. 12500 ms gives 12.
     */
    data class VideoStatus(val isPlaying: Boolean, val currentSeconds: Int, val totalSeconds: Int)

    /**
     * Created on first access; onCleared accesses it, so it is built even if nothing was ever
     * played.
     */
    private val videoProxyLazy = lazy { VideoProxy() }
    val videoProxy: VideoProxy get() = videoProxyLazy.value

    val videoStatus: MutableLiveData<VideoStatus> = MutableLiveData()

    private var surfaceHolder: SurfaceHolder? = null

    // The switch's "on" side (mute is its "off" side): the original sound plays again.
    fun pausePlayback() {
        videoProxy.unmute()
    }

    /**
     * Starts only when not already playing, so a running playback is moved, not restarted.
     */
    fun seekAndPlay(progress: Float) {
        videoProxy.seekByRatio(progress)
        if (!videoProxy.isPlaying()) {
            videoProxy.start()
        }
    }

    fun mute() {
        videoProxy.setVolume(0f)
    }

    /**
     * Stops but does not release; onCleared calls release afterwards.
     */
    fun clearVideoProxy() {
        videoProxy.stop()
    }

    /**
     * Written directly on the main thread, but posted from startCompose's background work.
     */
    val recordState = MutableLiveData<VideoState>()


    val downloadProgress = MutableLiveData<Int>()
    /**
     * Becomes true when the download reports 100 or a non-empty cached file already exists.
     */
    val downloadDone: LiveData<Boolean> = Transformations.map(downloadProgress) { it >= 100 }


    private var videoComposer: Remuxer? = null
    /**
     * Only ever posted 100, so composeDone turns true only after a successful remux.
     */
    private val composeProgress = MutableLiveData<Int>()
    val composeDone: LiveData<Boolean> = Transformations.map(composeProgress) { it == 100 }


    val publishProgress = MutableLiveData<Int>()
    // 101 marks a finished publish
    val publishDone: LiveData<Boolean> = Transformations.map(publishProgress) { it == 101 }


    /**
     * Reset to false when recording starts and set true when the video reaches its end.
     */
    val recordFinished: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Each call attaches the new holder and repairs recordState based on whether the previous
     * holder existed and whether its surface was valid.
     */
    fun setDisplay(surfaceHolder: SurfaceHolder) {
        val old = this.surfaceHolder
        this.surfaceHolder = surfaceHolder
        videoProxy.setDisplay(this.surfaceHolder)
        Logger.log("setDisplay call ${old?.surface?.isValid}" +
                " recordStateLiveData.value is " + recordState.value +
                " \n videoProxy.currentPosition is ${videoProxy.currentPosition}")
        // First surface: a pending RESTART_VIDEO becomes PLAYING_ORIGIN_VIDEO.
        if (old == null) {
            if (recordState.value == VideoState.RESTART_VIDEO) {
                recordState.value = VideoState.PLAYING_ORIGIN_VIDEO
            }
        } else if (old.surface?.isValid == true) {
            if (!prepared && (recordState.value == VideoState.PLAYING_ORIGIN_VIDEO ||
                            recordState.value == VideoState.RESTART_VIDEO)) {
                recordState.value = VideoState.PLAYING_ORIGIN_VIDEO
            }
        } else {
            // Previous surface invalid: setValue notifies observers even with an equal value, so
            // reassigning replays the current state and observers redo its handling.
            when (recordState.value) {
                VideoState.PLAYING_ORIGIN_VIDEO,
                VideoState.RESTART_VIDEO,
                VideoState.RECORDING_RESTART,
                VideoState.RECORDING_VIDEO,
                VideoState.PREVIEW_VIDEO -> recordState.value = recordState.value
                else -> {
                }
            }
        }


    }

    /**
     * Null until downloadAndPrepare runs, so the recorder calls before that do nothing.
     */
    private var recorder: AudioRecorder? = null

    /**
     * For videoPath cache/clip.mp4 the others are clip.mp4_recordaudio, clip.mp4_recordaudio_tmp
     * and clip.mp4_composevideo in the same directory.
     */
    private var videoPath: String = ""
    private var recordAudioPath: String = ""
    private var tempAudioPath: String = ""
    private var composedVideoPath: String = ""// compose


    private fun releaseRecorder() {
        recorder?.stopRecording()
    }

    /**
     * Removes the previous take so a new recording starts from an empty file.
     */
    private fun deleteTempFile() {
        val tempFile = File(tempAudioPath)
        if (tempFile.exists()) {
            tempFile.delete()
        }
    }

    /**
     * The Remuxer is built once with the paths current at the first call; later calls reuse it.
     */
    fun startCompose() {
        if (videoComposer == null) {
            val config = Remuxer.RemuxConfig()
            config.videoPath = videoPath
            config.audioPath = tempAudioPath
            config.outputPath = composedVideoPath
            Logger.log("videoPath is ${config.videoPath} audioPath ${config.audioPath} desPath is ${config.outputPath}")
            videoComposer = Remuxer(config)
        }
        // Remuxing runs on the network executor, so its LiveData updates use postValue.
        NetworkTask.getExecutor().execute {
            videoComposer?.remux {
                Logger.log("succ is ${it}")
                // The target is deleted first because File.renameTo can fail when the destination
                // exists.
                if (it) {
                    // move the temporary recording to recordAudioPath
                    val tempFile = File(recordAudioPath)
                    val recordFile = File(tempAudioPath)
                    if (tempFile.exists()) {
                        tempFile.delete()
                    }
                    recordFile.renameTo(tempFile)

                    composeProgress.postValue(100)
                } else {
                    val tempFile = File(recordAudioPath)
                    val recordFile = File(tempAudioPath)
                    if (tempFile.exists()) {
                        tempFile.delete()
                    }
                    if (recordFile.exists()) {
                        recordFile.delete()
                    }
                    recordState.postValue(VideoState.COMPOSING_FAIL)
                }

            }

        }
    }

    /**
     * Playback stops and the recorder finishes before release; the pending upload is then
     * cancelled.
     */
    override fun onCleared() {
        super.onCleared()
        clearVideoProxy()
        pauseRecorder()
        videoProxy.release()
        destroyed = true
        uploadTask?.cancelUpload()
    }

    private var uploadTask: UploadTask? = null

    /**
     * Reads sourcePath, so that field must be set before this call.
     */
    fun loadSource() {
        Logger.log("packageCodePath is " + AppController.instance().application.packageCodePath)
        Logger.log("packageResourcePath is " + AppController.instance().application.packageResourcePath)
        Logger.log("absolutePath is " + AppController.instance().application.cacheDir.absolutePath)
        val outName = sourcePath.split("/").last()
        Logger.log("outName is $outName")
        downloadAndPrepare(sourcePath, outName)
    }

    fun uploadVideo() {
        uploadComposedVideo()
    }

    /**
     * Resets progress to 0, derives all paths and replaces the recorder, finishing the old one. It
     * downloads only when the cached file is missing or empty.
     */
    private fun downloadAndPrepare(url: String, outName: String) {
        downloadProgress.value = 0

        videoPath = AppController.instance().application.cacheDir.absolutePath + "/" + outName
        recordAudioPath = "$videoPath" + "_recordaudio"
        tempAudioPath = "${recordAudioPath}" + "_tmp"
        composedVideoPath = "${videoPath}" + "_composevideo"

        recorder?.finish()
        val tempRecorder = AudioRecorder(tempAudioPath)
        tempRecorder.createRecorder()
        tempRecorder.setEncoder(AacEncoder(tempRecorder.sampleRate, tempRecorder.bufferSize))

        recorder = tempRecorder

        val videoFile = File(videoPath)
        if (!(videoFile.exists() && videoFile.length() > 0)) {
            // A failed download deletes any partial file, so the next call downloads again.
            ProgressListenerHolder(url, AppGlobals.getNetworkManager(), videoPath, { task ->
                Logger.log("task.response.success ${task.response.success}")
                if (task.response.success) {
                    downloadProgress.value = 100
                } else {
                    recordState.value = VideoState.LOADING_FAIL
                    if (videoFile.exists()) {
                        videoFile.delete()
                    }
                }
            }).apply {
                // Converts bytes to a percentage, e.g. 512 of 2048 gives 25.
                setProgressListener { total, current ->
                    val percent = 100f * (current.toFloat() / total)
                    downloadProgress.value = (percent).toInt()
                }
            }.execute()
        } else {
            downloadProgress.value = 100
        }
    }


    /**
     * The task is kept so onCleared can cancel it. A null result publishes with an empty video
     * uri.
     */
    private fun uploadComposedVideo() {
        uploadTask = AppGlobals.getDataCache().createLiveUpVideoTask(composedVideoPath, "video/mp4", object : ChunkUploader.UploadListener {
            override fun onSuccess(result: UploadResult?) {
                val uri = (result?.uri) ?: ""
                Logger.log("onSuccess isDestory is ${destroyed}")
                if (!destroyed) {
                    publishVideo(uri, "", "", remoteUrl)
                }
            }

            override fun onProgress(total: Int, done: Int) {
                // Upload tops out at 100, e.g. 3 of 4 chunks gives 75, so publishDone (101) stays
                // false until the post succeeds.
                publishProgress.value = (100 * (done.toFloat() / total)).toInt()
                Logger.log("upload progress is ${publishProgress.value}")
            }

            override fun onFailure(e: Exception?) {
                recordState.value = VideoState.PUBLISH_VIDEO_FAIL
            }

        })
    }

    /**
     * Title and text arrive empty from the upload path; audio and pictures are sent as null.
     */
    private fun publishVideo(video: String, title: String, text: String, cover: String) {
        val info = UgcLiveApi.PostInfo()
        info.title = title
        info.text = text
        info.audio = null
        info.audioLength = 0
        info.pictures = null
        info.video = video
        info.cover = cover
        info.activity = publishType
        info.videoComplex = 1
        UgcLiveApi.postLive(this, info) { task ->
            Logger.log("success ${task.response.success}")
            if (task.response.success) {
                publishProgress.value = 101
            } else {
                recordState.value = VideoState.PUBLISH_VIDEO_FAIL
            }
        }

    }

    /**
     * Plays the composed file; reaching its end sets PREVIEW_VIDEO_FINSH.
     */
    fun previewComposedVideo(onPrepare: (VideoPlayer) -> Unit) {
        prepareVideo(composedVideoPath, onPrepare) {
            recordState.value = VideoState.PREVIEW_VIDEO_FINSH
        }
    }

    /**
     * The old take is finished and deleted before playback is prepared. The recorder is recreated
     * and started right away, before the prepared listener starts the video.
     */
    fun startRecording(prepare: (VideoPlayer) -> Unit) {
        recorder?.finish()
        deleteTempFile()
        recordFinished.value = false
        prepareVideo(videoPath, prepare) {
            Logger.log("record finish")
            // Reaching the end of the video finishes the recording.
            recordFinished.value = true
            pauseRecorder()
        }
        recorder?.createRecorder()
        recorder?.startRecording()
    }


    fun pauseRecorder() {
        recorder?.finish()
    }

    /**
     * Both helpers resume rather than stop: pauseVideo restarts playback and stopRecorder restarts
     * capture.
     */
    fun stopRecording() {
        pauseVideo()
        stopRecorder()
    }

    // Reached only from RECORDING_RESTART ("continue recording"): capture resumes.
    fun stopRecorder() {
        recorder?.startRecording()
    }

    /**
     * Returns without calling either callback when there is no valid surface. Otherwise it resets
     * the proxy, installs listeners, opens the file as a file URI and attaches the display.
     */
    fun prepareVideo(filePath: String, prepare: (VideoPlayer) -> Unit, onComplete: (VideoPlayer) -> Unit) {
        Logger.log("holder?.surface?.isValid is ${surfaceHolder?.surface?.isValid}")
        if (!(surfaceHolder?.surface?.isValid == true)) {
            return
        }
        videoProxy.reset()

        videoProxy.setControlStateListener {
            // Milliseconds are converted to whole seconds for the UI.
            videoStatus.value = VideoStatus(it.playing, it.position / 1000, it.duration / 1000)
        }
        videoProxy.setCompletionListener {
            onComplete(it)
        }
        videoProxy.open(AppController.instance().application.applicationContext, File(filePath).toURI().toString())
        surfaceHolder?.let {
            videoProxy.setDisplay(it)
        }
        // Marks prepared for setDisplay, starts playback, then hands the player to the caller.
        videoProxy.setPreparedListener {
            prepared = true
            videoProxy.start()
            prepare(it)
        }
    }

    // Pauses where playback is, so a paused recording continues in step with its audio.
    fun seekToStart() {
        videoProxy.pause()
        // Seeks to the current position as a ratio, e.g. 30000 of 60000 ms gives 0.5.
        videoProxy.seekByRatio(videoProxy.currentPosition.toFloat() / videoProxy.duration)
    }

    fun resetPlayer() {
        // Capture stops and the video pauses in place.
        releaseRecorder()
        seekToStart()
    }

    fun releasePlayer() {
        videoProxy.release()
    }

    fun setLoading() {
        recordState.value = VideoState.LOADING
    }

    // Playback resumes where it was paused: continuing a recording and returning to the screen.
    fun pauseVideo() {
        videoProxy.start()
    }

    /**
     * At completion the status shows position equal to the total, e.g. 61500 ms gives 61 of 61,
     * with playing false.
     */
    fun playOriginVideo(prepare: (VideoPlayer) -> Unit) {
        Logger.log("playOriginVideo ======= ")
        Logger.log("uri is ${File(videoPath).toURI()}")
        originPlaying.value = false
        prepareVideo(videoPath, prepare, {
            originPlaying.value = true
            videoStatus.value = VideoStatus(false, (it.duration / 1000L).toInt(), (it.duration / 1000L).toInt())
        })
    }
}
