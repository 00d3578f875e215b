/*
 * Runs a landscape screen where the user watches a source video, records over it, waits while the
 * recording is composed, previews the result and publishes it. Each step is a VideoState value
 * held in viewModel.recordState. registerListeners observes that value, and dispatchState clears
 * the progress, error and choice overlays before calling one show method per state. Those methods
 * set up the bottom controller, the switch and the side buttons, register observers on other
 * view-model LiveData, and move on by writing a new state, which comes back through dispatchState.
 * isSwipeBackEnabled reads the intent extras and writes LOADING to start the chain, and the
 * lifecycle overrides pause, resume and release the player around it.
 */
package com.alvevel.phonics.moments.honor

import com.alvevel.phonics.R
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.SurfaceHolder
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.alvevel.phonics.util.video.VideoSurfaceView
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.moments.honor.viewmodel.DupViewModel
import com.alvevel.phonics.moments.viewmodel.VideoState
import com.alvevel.phonics.ui.widget.SwitchButton
import com.obvalia.utils.Logger
import com.obvalia.utils.toast.ToastUtil
import com.obvalia.utils.media.PermissionManager
import app.account.AccountCenter
import app.core.route.RouteParams

class DupCreateActivityPh : PhBaseActivity(){

    /**
     * The factory builds DupViewModel with no arguments. ViewModelProviders keeps that one
     * instance for this activity, so the state and the player live in the view model rather than
     * in the views.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(
            this, object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return DupViewModel() as T
                }
            }
        ).get(DupViewModel::class.java)
    }

    /**
     * This is held lazily as a single Observer instance so that showNetworkError and
     * showPlayingOrigin can pass the same object to removeObserver; a fresh lambda would not match
     * the registered observer. A null progress is shown as 0.
     */
    private val onDownloadProgress by lazy {
        Observer<Int>{
            progressView?.showFormattedProgress(getString(R.string.progress_loading),(it?:0))
        }
    }

    private var switchTitle: TextView? = null
    private var switchButton: SwitchButton? = null

    private var originVideoText:TextView? = null
    private var originVideoIcon: ImageView? = null

    private var recordText:TextView? = null
    private var recordIcon:ImageView? = null

    private var networkErrorView:DupNetworkError? = null
    /**
     * Starts true, so animateControllerIn does nothing until hideBottomControllerAnimated has run
     * once.
     */
    private var controllerShown = true
    private var coverImage: ImageView? = null
    private var videoSurface: VideoSurfaceView? = null
    private var progressView: DupDownLoadProgress? = null
    private var bottomController: DupBottomController? = null
    private var rootLayout: ConstraintLayout? = null
    private var closeButton: ImageView? = null
    private var choiceDialog: DupTwoChoiceView? = null

    override fun registerListeners() {
        bindRecordClicks()
        bindOriginVideoClicks()

        // While recording, a close click asks to give up; while previewing, it opens the
        // close-preview dialog. In any other state it ends the activity directly.
        closeButton?.setOnClickListener {
            if (viewModel.recordState.value == VideoState.RECORDING_VIDEO ||
                viewModel.recordState.value == VideoState.RECORDING_RESTART){
                viewModel.recordState.value = VideoState.RECORDING_GIVE_UP

            }
            else{
                if (viewModel.recordState.value == VideoState.PREVIEW_VIDEO){
                    viewModel.recordState.value = VideoState.PREVIEW_VIDEO_CLOSE
                }
                else{
                    finish()
                }
            }
        }

        // The checked state chooses between pausePlayback and mute. applySwitchMode makes the same
        // choice again when recording starts or restarts.
        switchButton?.setOnCheckedChangeListener { switchButton, isChecked ->
            if (isChecked){
                viewModel.pausePlayback()
            }
            else{
                viewModel.mute()
            }
        }

        // When the download is done, the progress overlay is removed and the flow moves to
        // LOADING_SUCCESS, whose handler then moves on to PLAYING_ORIGIN_VIDEO.
        viewModel.downloadDone.observe(this,
            Observer<Boolean> {
                if (it == true){
                    clearProgressView()
                    viewModel.recordState.value = VideoState.LOADING_SUCCESS
                }

            }
        )

        // Every write to recordState in this class ends up here, and this observer is the single
        // place where states are turned into UI.
        viewModel.recordState.observe(this,
            Observer<VideoState>{
                dispatchState(it)
            }
        )
    }

    /**
     * A null state or an unlisted value only clears the overlays. Some handlers write the next
     * state themselves: LOADING_SUCCESS leads to PLAYING_ORIGIN_VIDEO, RECORDING_FINISH to
     * COMPOSING_VIDEO, and COMPOSING_FINISH to PREVIEW_VIDEO.
     */
    private fun dispatchState(it: VideoState?) {
        // Because the overlays are cleared first, choiceDialog and progressView are null whenever
        // a handler is reached from here, so each handler builds the overlay it needs.
        clearAllViews()
        when(it){
            VideoState.LOADING->{
                showLoadingState()
            }
            VideoState.LOADING_FAIL ->{
                showNetworkError()
            }
            VideoState.LOADING_SUCCESS ->{
                showPlayingOrigin()
            }
            VideoState.PLAYING_ORIGIN_VIDEO->{
                showStartRecordState()
            }
            VideoState.PAUSE_VIDEO->{
                pauseVideo()
            }
            VideoState.RESTART_VIDEO->{
                showRestartVideo()
            }
            VideoState.RECORDING_VIDEO->{
                showPreviewState()
            }
            VideoState.RECORDING_RESTART->{
                showRecordReady()
            }
            VideoState.RECORDING_GIVE_UP->{
                showGiveUpRecordDialog()
            }
            VideoState.RECORDING_PAUSE->{
                showContinueRecord()
            }
            VideoState.RECORDING_FINISH->{
                showComposingVideo()
            }
            VideoState.COMPOSING_VIDEO->{
                showComposingProgress()
            }
            VideoState.COMPOSING_FINISH->{
                showPreviewVideo()
            }
            VideoState.COMPOSING_FAIL->{
                showComposeFailed()
            }
            VideoState.PREVIEW_VIDEO->{
                showPublishState()
            }
            VideoState.PREVIEW_VIDEO_FINSH->{
                showPreviewFinishedDialog()
            }
            VideoState.PREVIEW_VIDEO_CLOSE->{
                showPreviewCloseDialog()
            }
            VideoState.PUBLISH_VIDEO->{
                showPublishingProgress()
            }
            VideoState.PUBLISH_VIDEO_FAIL->{
                showPublishFailedDialog()
            }
            VideoState.PUBLISH_VIDEO_SUCCESS->{
                onPublishSuccess()
            }
            else -> {}
        }
    }

    /**
     * Shown for RECORDING_PAUSE. The player is reset, the controller is brought back, and its left
     * button is relabelled so that a click resumes through RECORDING_RESTART.
     */
    private fun showContinueRecord() {
        clearChoiceDialog()
        showBottomControllerView()
        animateControllerIn()
        viewModel.resetPlayer()

        bottomController?.setTipText("继续录")
        bottomController?.setTipResource(R.drawable.dynamic_icon_play)
        bottomController?.setLeftClickListener {view ->
            viewModel.recordState.value = VideoState.RECORDING_RESTART
        }
        // Taps on the video do nothing while paused, so the controller stays visible.
        videoSurface?.setOnClickListener(null)
    }

    /**
     * Handles RECORDING_RESTART by calling stopRecording and restoring the recording UI and the
     * switch's play mode. After that, taps on the video toggle the controller.
     */
    private fun showRecordReady() {
        closeButton?.visible()
        clearChoiceDialog()
        showRecordingUi()
        applySwitchMode()
        viewModel.stopRecording()
        videoSurface?.setOnClickListener( View.OnClickListener {view ->
            if (isControllerShown()){
                hideBottomControllerAnimated()
            }
            else{
                animateControllerIn()
            }
        })

    }

    /**
     * Handles RECORDING_GIVE_UP, which the close button sets during recording. Playback is reset,
     * and the dialog's negative button ends the activity while the positive one returns to
     * RECORDING_RESTART.
     */
    private fun showGiveUpRecordDialog() {
        hideAllOverlays()
        closeButton?.invisible()
        viewModel.resetPlayer()
        if (choiceDialog == null){
            choiceDialog = createChoiceDialog(
                this,"录制尚未结束，确认放弃录制？" ,"确认放弃","我点错了")
        }
        else{
            choiceDialog?.setTipText("录制尚未结束，确认放弃录制？")
            choiceDialog?.setNegativeText("确认放弃")
            choiceDialog?.setPositive("我点错了")
        }
        choiceDialog?.setNegativeClick {view ->
            finish()
        }
        choiceDialog?.setPositiveClick {view ->
            viewModel.recordState.value = VideoState.RECORDING_RESTART
        }

        attachChoiceDialog()
        videoSurface?.setOnClickListener(null)

    }

    /**
     * Handles RECORDING_VIDEO. The switch is unchecked before recording starts, and the
     * startRecording callback applies the switch mode and resizes the surface.
     */
    private fun showPreviewState() {
        showRecordingUi()
        switchButton?.isChecked = false
        // The observer is a single stored instance, so when this state is entered again LiveData
        // ignores the repeated registration for the same owner.
        viewModel.recordFinished.observe(this, recordFinishObserver)
        viewModel.startRecording {
            applySwitchMode()
            fitVideoToScreen()
        }

        videoSurface?.setOnClickListener(View.OnClickListener {view ->
            if (isControllerShown()){
                hideBottomControllerAnimated()
            }
            else{
                animateControllerIn()
            }
        })
    }

    /**
     * Reads the switch and makes the matching player call: pausePlayback when checked, mute
     * otherwise, including when the switch is null.
     */
    private fun applySwitchMode() {
        if(switchButton?.isChecked == true){
            viewModel.pausePlayback()
        }
        else{
            viewModel.mute()
        }
    }

    /**
     * Checking the switch here fires its listener, so pausePlayback runs before pauseVideo.
     */
    private fun showRestartVideo() {
        switchButton?.isChecked = true
        viewModel.pauseVideo()
    }

    /**
     * The state is set while LiveData is still dispatching RECORDING_FINISH, so LiveData delivers
     * COMPOSING_VIDEO only after this method returns. pausePlayback and the controller animation
     * therefore run before the composing overlay is built.
     */
    private fun showComposingVideo() {
        viewModel.recordState.value = VideoState.COMPOSING_VIDEO
        viewModel.pausePlayback()
        videoSurface?.setOnClickListener(null)
        animateControllerIn()
    }

    /**
     * Kept as one instance for the same reason as the other stored observers. Only a true value
     * advances the flow.
     */
    private val recordFinishObserver = Observer<Boolean>{
        if (it == true){
            viewModel.recordState.value = VideoState.RECORDING_FINISH
        }
    }

    /**
     * Hides the cover image and stops listening for download progress before the flow moves on to
     * playing the source video.
     */
    private fun showPlayingOrigin() {
        coverImage?.invisible()
        viewModel.downloadProgress.removeObserver(onDownloadProgress)
        viewModel.recordState.value = VideoState.PLAYING_ORIGIN_VIDEO
    }

    /**
     * Handles PLAYING_ORIGIN_VIDEO. The side buttons and the switch are hidden, the controller
     * shows the start-record tip with a draggable progress bar, and videoStatus updates drive that
     * bar.
     */
    private fun showStartRecordState() {
        switchButton?.isChecked = true
        animateControllerIn()
        hideRecordControls()
        hideSwitchControls()
        hideOriginVideoViews()
        showBottomControllerView()

        viewModel.videoStatus.observe(this,stateObserver)

        bottomController?.let{
            it.setTipResource(R.drawable.dynamic_video_btn_begin_record)
            it.setTipText(getString(R.string.dup_start_record))
            it.enableProgress()

            // Recording starts only if PermissionManager reports the permission as granted; a
            // refusal leaves the screen as it is.
            it.setLeftClickListener {view ->
                PermissionManager.getInstance().requestPermission(this) {that ->
                    if (that) {
                        viewModel.recordState.value = VideoState.RECORDING_VIDEO
                    }
                }

            }
        }
        // Without a surface, the source video is not started at all.
        if (videoSurface != null){
            viewModel.playOriginVideo {
                fitVideoToScreen()
            }
        }
    }

    /**
     * Handles PREVIEW_VIDEO. The controller becomes a publish button, and the composed video plays
     * with the surface fitted to it.
     */
    private fun showPublishState() {
        hideAllOverlays()
        bottomController?.let{
            it.visible()
            it.setTipResource(R.drawable.dynamic_icon_upload)
            it.setTipText("发布")
            it.setLeftClickListener {view ->
                viewModel.recordState.value = VideoState.PUBLISH_VIDEO
            }
            it.enableProgress()
        }

        viewModel.previewComposedVideo {
            fitVideoToScreen()
        }
    }

    /**
     * The negative button records again through RECORDING_VIDEO, and the positive one publishes.
     */
    private fun showPreviewFinishedDialog() {
        hideAllOverlays()
        if (choiceDialog == null){
            choiceDialog = createChoiceDialog(
                this,"预览已结束，是否立即发布作品？" ,"重新录制","发布作品")
        }
        else{
            choiceDialog?.setTipText("预览已结束，是否立即发布作品？")
            choiceDialog?.setNegativeText("重新录制")
            choiceDialog?.setPositive("发布作品")
        }
        choiceDialog?.setNegativeClick {
            viewModel.recordState.value = VideoState.RECORDING_VIDEO
        }
        choiceDialog?.setPositiveClick {
            viewModel.recordState.value = VideoState.PUBLISH_VIDEO
        }

        attachChoiceDialog()

    }

    /**
     * Handles PREVIEW_VIDEO_CLOSE, which the close button sets during preview. The preview is
     * sought back to its start before the same record-again or publish choice is offered.
     */
    private fun showPreviewCloseDialog() {
        viewModel.seekToStart()
        hideAllOverlays()
        if (choiceDialog == null){
            choiceDialog = createChoiceDialog(
                this,"即将关闭预览，是否发布作品？" ,"重新录制","发布作品")
        }
        else{
            choiceDialog?.setTipText("即将关闭预览，是否发布作品？")
            choiceDialog?.setNegativeText("重新录制")
            choiceDialog?.setPositive("发布作品")
        }
        choiceDialog?.setNegativeClick {
            viewModel.recordState.value = VideoState.RECORDING_VIDEO
        }
        choiceDialog?.setPositiveClick {
            viewModel.recordState.value = VideoState.PUBLISH_VIDEO
        }
        attachChoiceDialog()
    }

    /**
     * Handles PUBLISH_VIDEO. The progress overlay replaces the controller, and the publishProgress
     * and publishDone observers are registered before uploadVideo so that progress and completion
     * reach this screen.
     */
    private fun showPublishingProgress() {
        hideAllOverlays()

        hideBottomControllerView()
        if (progressView == null){
            progressView = DupDownLoadProgress(this)
            progressView?.setText("正在发布请等待")
            progressView?.startLoading()
        }
        attachProgressView()

        // The video proxy is cleared before the upload starts.
        viewModel.clearVideoProxy()
        viewModel.publishProgress.observe(this,publishProgressObserver)
        viewModel.publishDone.observe(this,publishSuccessObserver)
        viewModel.uploadVideo()

    }

    /**
     * Handles PUBLISH_VIDEO_FAIL. The negative button closes the screen, and the positive one
     * tries the upload again through PUBLISH_VIDEO.
     */
    private fun showPublishFailedDialog() {

        if (choiceDialog == null){
            choiceDialog = createChoiceDialog(
                this,"网络开小差了，发布失败，请您重新发布哦!" ,"暂时不要","重新发布")
        }

        choiceDialog?.setNegativeClick {
            finish()
        }
        choiceDialog?.setPositiveClick {
            viewModel.recordState.value = VideoState.PUBLISH_VIDEO
        }

        attachChoiceDialog()
    }

    /**
     * Shows the upload percentage under the publishing tip, with null treated as 0.
     */
    private val publishProgressObserver = Observer<Int> {
        progressView?.showFormattedProgress(getString(R.string.dup_publishing_tip), it?:0)
    }


    /**
     * Only a true value from publishDone leads to PUBLISH_VIDEO_SUCCESS, which shows a toast and
     * closes the screen.
     */
    private val publishSuccessObserver = Observer<Boolean>{
        if (it == true){
            viewModel.recordState.value = VideoState.PUBLISH_VIDEO_SUCCESS
        }
    }


    private fun onPublishSuccess() {
        ToastUtil.show("发布成功")
        finish()
    }

    private val stateObserver = Observer<DupViewModel.VideoStatus>{
        updateRecordProgress(it)
    }

    /**
     * Seconds go to the controller as Long values, and progress is current over total as a float.
     * For example, 15 s of 60 s gives 0.25. A null status leaves the controller unchanged.
     */
    private fun updateRecordProgress(videoStatus: DupViewModel.VideoStatus?) {
        bottomController?.apply {
            if (videoStatus != null){
                setCurrentSecond(videoStatus.currentSeconds.toLong())
                setTotalSecond(videoStatus.totalSeconds.toLong())
                setProgress(videoStatus.currentSeconds.toFloat() / videoStatus.totalSeconds)
            }
        }
    }


    /**
     * Handles COMPOSING_VIDEO. The progress overlay is attached and the controls are hidden, then
     * composeDone is observed before startCompose runs.
     */
    private fun showComposingProgress() {
        if (progressView == null){
            progressView = DupDownLoadProgress(this)
            progressView?.startLoading()
            progressView?.setText("正在合成中")

        }
        attachProgressView()
        hideAllOverlays()
        viewModel.composeDone.observe(this,composeFinishObserver)
        viewModel.startCompose()
    }

    private val composeFinishObserver = Observer<Boolean>{
        onComposeFinished(it)
    }

    /**
     * A true value moves the flow to COMPOSING_FINISH; false or null leave the state unchanged.
     */
    private fun onComposeFinished(it: Boolean?) {
        if (it == true){
            viewModel.recordState.value = VideoState.COMPOSING_FINISH
        }
    }

    private fun showComposeFailed() {
        clearProgressView()
        if (choiceDialog == null){
            choiceDialog = createChoiceDialog(
                this,"合成失败了哦!" ,"暂时不要","重新录制")
        }
        else{
            choiceDialog?.setTipText("合成失败了哦!")
            choiceDialog?.setNegativeText("暂时不要")
            choiceDialog?.setPositive("重新录制")
        }
        choiceDialog?.setNegativeClick {
            finish()
        }
        choiceDialog?.setPositiveClick {
            viewModel.recordState.value = VideoState.RECORDING_VIDEO
        }
        attachChoiceDialog()
    }

    /**
     * Removes the composing overlay, then hands over to PREVIEW_VIDEO, which starts playback of
     * the composed video.
     */
    private fun showPreviewVideo() {
        clearProgressView()
        viewModel.recordState.value = VideoState.PREVIEW_VIDEO
    }

    /**
     * For PAUSE_VIDEO and when the activity is paused, this only seeks the player back to the
     * start.
     */
    private fun pauseVideo() {
        viewModel.seekToStart()
    }

    private val onLoadingObserver = Observer<Boolean>{
        it == true
    }

    /**
     * The reference is dropped along with the view, so the next attach builds a new progress view.
     */
    private fun clearProgressView() {
        progressView?.removeFromParent()
        progressView = null
    }

    private fun clearNetworkError() {
        networkErrorView?.removeFromParent()
        networkErrorView = null
    }

    /**
     * Handles LOADING by hiding every control and observing download progress before loadSource
     * begins. The progress overlay is built here because dispatchState has just cleared it, and
     * any earlier error view is removed.
     */
    private fun showLoadingState() {
        hideSwitchControls()
        hideRecordControls()
        hideOriginVideoViews()
        hideBottomControllerView()
        viewModel.downloadProgress.observe(this,onDownloadProgress)
        viewModel.loadSource()

        if (progressView == null){
            progressView = DupDownLoadProgress(this)
            progressView?.startLoading()
        }
        clearNetworkError()
        attachProgressView()
    }

    /**
     * The overlay goes just before the close button in the root's child order, so the close button
     * is drawn above it and can still be pressed. The outer it is shadowed by the root layout
     * inside also.
     */
    private fun attachProgressView() {
        progressView?.let{
            rootLayout?.also{
            it.addView(progressView,rootLayout?.indexOfChild(closeButton)?:0)}
        }
    }

    /**
     * Handles LOADING_FAIL. A click on the error view is passed to viewModel.setLoading. Download
     * progress is no longer observed and the loading overlay is replaced by the error view.
     */
    private fun showNetworkError() {
        if (networkErrorView == null){
            networkErrorView = DupNetworkError(this)
            networkErrorView?.setOnclickListener {view ->
                viewModel.setLoading()
            }
        }
        viewModel.downloadProgress.removeObserver(onDownloadProgress)
        clearProgressView()
        attachNetworkErrorView()
    }

    private fun attachNetworkErrorView() {
        networkErrorView?.let{
            rootLayout?.also{
                it.addView(networkErrorView,rootLayout?.indexOfChild(closeButton)?:0)}
        }
    }

    private fun showBottomControllerView() {
        bottomController?.visible()
    }

    private fun hideBottomControllerView() {
        bottomController?.invisible()
    }

    private fun hideSwitchControls() {
        switchTitle?.invisible()
        switchButton?.invisible()
    }
    private fun showSwitchControls(){
        switchTitle?.visible()
        switchButton?.visible()
    }

    private fun hideRecordControls() {
        recordText?.invisible()
        recordIcon?.invisible()
    }

    private fun showRecordControls(){
        recordText?.visible()
        recordIcon?.visible()
    }

    private fun hideOriginVideoViews(){
        originVideoText?.invisible()
        originVideoIcon?.invisible()
    }

    private fun showOriginVideoViews(){
        originVideoText?.visible()
        originVideoIcon?.visible()
    }

    private fun clearChoiceDialog() {
        choiceDialog?.removeFromParent()
        choiceDialog = null
    }

    /**
     * Called for every state. The bottom controller and the side buttons are not touched here;
     * each handler sets them itself.
     */
    private fun clearAllViews() {
        clearProgressView()
        clearChoiceDialog()
        clearNetworkError()
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden views keep their space and the constraint
     * layout does not shift.
     */
    private fun hideAllOverlays() {
        hideBottomControllerView()
        hideRecordControls()
        hideSwitchControls()
        hideOriginVideoViews()
    }

    /**
     * The left controller button pauses recording through RECORDING_PAUSE. The progress bar is
     * locked and disabled, so it cannot be dragged while recording.
     */
    private fun showRecordingUi() {
        showOriginVideoViews()
        showSwitchControls()
        showRecordControls()
        showBottomControllerView()

        bottomController?.apply {
            startTipAnimation()
            setTipText(context.getString(R.string.dup_recording))
            setProgressLocked(true)
            disableProgress()
            setLeftClickListener {view ->
                viewModel.recordState.value = VideoState.RECORDING_PAUSE
            }
        }
    }

    // Fits the surface into the root layout, keeping the video's aspect ratio
    private fun fitVideoToScreen() {
        // Sizing needs the root's measured size, so this also runs from surfaceChanged, once
        // layout has happened.
        if (videoSurface == null) {
            Logger.debug("setVideoFullScreen do nothing")
            return
        }

        val videoHeight = viewModel.videoProxy.videoHeight
        val videoWidth = viewModel.videoProxy.videoWidth

        val maxWidth = rootLayout!!.width
        val maxHeight = rootLayout!!.height

        Logger.debug("setVideoFullScreen ${maxWidth} ${maxHeight}")

        // A zero height would make one of the two ratios below a division by zero, so sizing is
        // skipped until both heights are known.
        if (videoHeight == 0 || maxHeight == 0) {
            Logger.debug("setVideoFullScreen do nothing")
            return
        }

        // This is the video's width-to-height ratio, compared with the root's ratio in vh.
        val yuv = videoWidth.toFloat() / videoHeight

        val vh = maxWidth.toFloat() / maxHeight

        val parameters = videoSurface?.layoutParams

        // A narrower video fills the height: 1280x720 in a 2000x1000 root gives 1.78 < 2.0, so the
        // surface becomes 1777x1000. Otherwise it fills the width: in a 1600x1000 root it becomes
        // 1600x900.
        if (yuv < vh) {
            parameters?.width = (yuv * maxHeight).toInt()
            parameters?.height = maxHeight
        } else {
            parameters?.width = maxWidth
            parameters?.height = (maxWidth.toFloat() / yuv).toInt()
        }

        videoSurface?.layoutParams = parameters
    }

    /**
     * The icon and the text share one handler, so either starts recording through RECORDING_VIDEO.
     */
    private fun bindRecordClicks() {
           val onRecordClick: (View) -> Unit = {
                viewModel.recordState.value = VideoState.RECORDING_VIDEO
            }
            recordIcon?.setOnClickListener { onRecordClick(it) }
            recordText?.setOnClickListener { onRecordClick(it) }
        }

        /**
         * Either view sends the flow back to PLAYING_ORIGIN_VIDEO, which replays the source video
         * and resets the controller to its start-record tip.
         */
        private fun bindOriginVideoClicks() {
            val onOriginClick: (View) -> Unit = {
                viewModel.recordState.value = VideoState.PLAYING_ORIGIN_VIDEO
            }
            originVideoIcon?.setOnClickListener { onOriginClick(it) }
            originVideoText?.setOnClickListener { onOriginClick(it) }
        }


        /**
         * Inserted below the close button in drawing order, like the other overlays.
         */
        private fun attachChoiceDialog() {
            choiceDialog?.also {
                rootLayout?.addView(it, rootLayout?.indexOfChild(closeButton) ?: 0)
            }
        }

        /**
         * Builds a new two-button view with the tip, the negative label and the positive label
         * already set.
         */
        private fun createChoiceDialog(
            context: Context,
            tipMessage: String,
            negative: String,
            positive: String
        ): DupTwoChoiceView {
            return DupTwoChoiceView(context).apply {
                setTipText(tipMessage)
                setNegativeText(negative)
                setPositive(positive)
            }
        }




/**
 * Besides returning true, this keeps the screen on, goes full screen, locks landscape, and copies
 * the extras written by launch into the view model. It then writes LOADING, which starts the whole
 * state flow once the observer in registerListeners is active.
 */
override fun isSwipeBackEnabled(): Boolean {
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
       requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    // Defaults to -1 when the extra is missing, while launch writes 0 when the route has no value.
    viewModel.publishType = intent.getIntExtra("activity_id", -1)
    viewModel.sourcePath = intent.getStringExtra("video")?:""
    viewModel.remoteUrl = intent.getStringExtra("conver")?:""
    viewModel.recordState.value = VideoState.LOADING

    return true
}

    /**
     * Each lookup fills a nullable field. The ?. calls elsewhere do nothing for any view that is
     * still null at the time they run.
     */
    override fun onPrepareData() {
        rootLayout = findViewById<ConstraintLayout>(R.id.rootLayout)
        coverImage = findViewById<ImageView>(R.id.coverImage)
        closeButton = findViewById<ImageView>(R.id.closeButton)
        videoSurface = findViewById<VideoSurfaceView>(R.id.videoSurface)
        switchTitle = findViewById<TextView>(R.id.switchTitle)
        switchButton = findViewById<SwitchButton>(R.id.switchButton)
        originVideoText = findViewById<TextView>(R.id.originVideoText)
        originVideoIcon = findViewById<ImageView>(R.id.originVideoIcon)
        recordText = findViewById<TextView>(R.id.recordText)
        recordIcon = findViewById<ImageView>(R.id.recordIcon)
        bottomController = findViewById<DupBottomController>(R.id.bottomController)
        bottomController?.showHeadImage(AccountCenter.instance().avatarUrl)
    }

    override fun initViews() {
        var conver: String? = intent.getStringExtra("conver")
        // The same "conver" extra that becomes remoteUrl is shown here as the cover image until
        // the source video starts playing.
        AppGlobals.getMediaManager().displayImage(conver, coverImage)
        // Dragging the controller's progress bar seeks the player and resumes playback at the
        // dragged position.
        bottomController?.onProgressDrag = {
            viewModel.seekAndPlay(it)
        }

        videoSurface?.holder?.addCallback(object : SurfaceHolder.Callback{
            override fun surfaceChanged(
                holder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {
                Logger.debug("width is ${width} height is ${height}")
                fitVideoToScreen()
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                Logger.debug("surfaceDestroyed === ")
            }

            override fun surfaceCreated(holder: SurfaceHolder) {
                Logger.debug("surfaceCreated ===== $holder")
                // The player only gets its display once the surface exists, so playback calls made
                // before this point have nothing to draw on.
                viewModel.setDisplay(holder)
            }
        })
    }
    /**
     * Recording is paused and the proxy cleared before the player is released. The tip animation
     * and the loading animation are stopped as well.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.pauseRecorder()
        viewModel.clearVideoProxy()
        viewModel.releasePlayer()
        bottomController?.stopTipAnimation()
        progressView?.stopLoading()
    }

    override fun getLayoutId(): Int {
        return R.layout.ugc_activity_honor_dup_create_ph
    }

    /**
     * Leaving the screen during source playback rewinds the video. Leaving during recording pauses
     * the recording, and leaving during preview rewinds the preview.
     */
    override fun onPause() {
        super.onPause()
        viewModel.recordState.value == VideoState.PLAYING_ORIGIN_VIDEO
        when(viewModel.recordState.value){
            VideoState.PLAYING_ORIGIN_VIDEO,
                VideoState.RESTART_VIDEO ->{
                pauseVideo()
            }
            VideoState.RECORDING_VIDEO, VideoState.RECORDING_RESTART->{
               // This write is not made during a dispatch, so the observer runs showContinueRecord
               // at once, and the next line runs it again directly.
               viewModel.recordState.value = VideoState.RECORDING_PAUSE
                showContinueRecord()
            }
            VideoState.PREVIEW_VIDEO->{
                viewModel.seekToStart()
            }
            else -> {}
        }
    }

    /**
     * On return, source playback goes to RESTART_VIDEO, which checks the switch and calls
     * pauseVideo. A preview is paused, and the loading animation is restarted if a progress view
     * exists.
     */
    override fun onResume() {
        super.onResume()
        progressView?.startLoading()
        Logger.debug("onResume is ${viewModel.recordState.value}")
        when(viewModel.recordState.value){
            VideoState.PLAYING_ORIGIN_VIDEO,
                VideoState.RESTART_VIDEO ->{
                viewModel.recordState.value = VideoState.RESTART_VIDEO
            }
            VideoState.PREVIEW_VIDEO->{
                viewModel.pauseVideo()
            }
            else -> {}
        }
    }

    override fun onStop() {
        super.onStop()
        progressView?.stopLoading()
    }

    /**
     * Helpers for this class's views; INVISIBLE keeps layout space, unlike GONE.
     */
    fun View.invisible(){
        visibility = View.INVISIBLE
    }

    fun View.visible(){
        visibility = View.VISIBLE
    }

    /**
     * Both animators are created on first use and keep the controller's measured height from that
     * moment; a later change in height does not change their range.
     */
    private val disappearAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(bottomController!!, "translationY", 0f, bottomController!!.measuredHeight.toFloat())
    }
    private val appearAnimator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(bottomController!!, "translationY", bottomController!!.measuredHeight.toFloat(), 0f)
    }

    /**
     * The flag is updated as soon as the animation starts, so a second call before it finishes
     * does not start it again.
     */
    private fun animateControllerIn() {
        if(!isControllerShown()){
            appearAnimator.start()
            controllerShown = true
        }

    }

    private fun hideBottomControllerAnimated() {
        if (isControllerShown()) {
            disappearAnimator.start()
            controllerShown = false
        }
    }

    private fun isControllerShown(): Boolean {
        return controllerShown
    }

    /**
     * Only the four extras are copied from the route. activity_id falls back to 0 when the route
     * has no value, and the three strings are passed on as read.
     */
    companion object{
        fun launch(activity: Activity, param: RouteParams){
            val intent = Intent(activity,DupCreateActivityPh::class.java)
            intent.putExtra("activity_id",param.getInt("activity_id", 0))
            intent.putExtra("label_text",param.getString("label_text"))
            intent.putExtra("video",param.getString("video"))
            intent.putExtra("conver",param.getString("conver"))
            activity.startActivity(intent)
        }
    }
}
