/*
 * Shows a one-shot Lottie animation in a dialog and plays a sound that starts with it. Builder
 * collects settings in a DialogConfig.Builder, and build() fills in defaults when no layout is
 * given. It then applies the settings to the new dialog's controller, removes any dialog already
 * under TAG and adds the new one allowing state loss. Once the view exists, initViews waits for
 * the first layout pass before loading anim.json and playing it. Starting the animation starts the
 * audio; ending or cancelling it frees the player and closes the dialog. Pause and resume hold and
 * restart both the animation and the sound.
 */
package com.alvevel.phonics.base.view

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.airbnb.lottie.TextDelegate
import com.alvevel.phonics.base.R
import com.obvalia.utils.AppUtils
import com.obvalia.utils.dialog.BYBaseDialog
import com.obvalia.utils.dialog.DialogHandle
import com.obvalia.utils.extension.isLowEndDevice

class EReadingLottieAnimationDialog: BYBaseDialog() {
    private lateinit var lottieAnimationView: LottieAnimationView
    private var mediaPlayer: MediaPlayer?=null
    /**
     * Filled by Builder through params.applyTo before the dialog is shown; every getter override
     * below and initViews read their settings from it.
     */
    private val controller = DialogConfig(this)
    private var showListener: DialogHandle.OnViewCreatedListener?=null
    private var dismissListener: DialogHandle.OnDismissListener?=null

    /**
     * Each override hands BYBaseDialog a field of controller, matched by field rather than by
     * name: for example getLandscapeWidth returns themeResId, which setHeightRatio or
     * applyDefaults fill, and getGravity returns gravity, which setTheme fills.
     */
    override fun shouldUseHelper(): Boolean = controller.isCancelable
    override fun getGravity(): Int = controller.gravity
    override fun getLandscapeWidth(): Int = controller.themeResId
    override fun getDialogHeight(): Int = controller.height
    override fun getDialogWidth(): Int = controller.width
    override fun getLayoutRes(): Int = controller.layoutId
    override fun getCustomView(): View? = controller.dialogView
    override fun isCancelable(): Boolean = controller.isOutsideCancelable
    override fun isCanceledOnTouchOutside(): Boolean = controller.isFullScreen
    override fun getWindowAnimations(): Int = controller.animationStyle
    override fun getDimAmount():Float =  controller.dimAmount

    override fun onConfigurationUpdated(newConfig: Configuration) {}

    fun showAllowingStateLoss(manager: FragmentManager, tag: String?) {
        // 通过反射重置 DialogFragment 的显示状态
        try {
            // DialogFragment.show normally sets these two private flags; setting them by hand
            // keeps its dismiss bookkeeping consistent when the fragment is added directly. If a
            // field is missing, the exception is swallowed and the add still goes ahead.
            val mDismissedField = DialogFragment::class.java.getDeclaredField("mDismissed")
            mDismissedField.setAccessible(true)
            mDismissedField.set(this, false)
            val mShownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            mShownByMeField.setAccessible(true)
            mShownByMeField.set(this, true)
        } catch (e: Exception) {

        }
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, where commit would throw.
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Brought back by the system (the screen turned, or the app reopened after the system closed
        // it), the dialog has lost what the Builder gave it: it gets no view and closes.
        if (savedInstanceState != null) {
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        controller.useCustomView(view)
        initViews(view)
        // The listener is called only when BYBaseDialog produced a content view.
        if (showListener != null && contentView != null) {
            showListener!!.onViewCreated(this, contentView, layoutRes)
        }
    }

    override fun onDestroy() {
        // The dismiss listener runs on every destroy, including the immediate dismiss of a dialog
        // restored by the system.
        if (dismissListener != null) {
            dismissListener!!.onDismiss(this)
        }
        // A dialog that got no view (brought back by the system) has no animation to stop.
        if (::lottieAnimationView.isInitialized) {
            lottieAnimationView.cancelAnimation()
            lottieAnimationView.clearAnimation()
        }
        super.onDestroy()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        if (lottieAnimationView.isAnimating) {
            lottieAnimationView.pauseAnimation()
        }
        // The null check covers a sound that already finished, because the completion listener
        // clears mediaPlayer.
        if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
            mediaPlayer!!.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (!lottieAnimationView.isAnimating) {
            lottieAnimationView.resumeAnimation()
        }
        // A released player is null here, so a sound that ended is not replayed when the dialog
        // comes back to the front.
        if (mediaPlayer != null && !mediaPlayer!!.isPlaying) {
            mediaPlayer!!.start()
        }
    }
    private fun initViews(view: View?) {
        view ?: return
        lottieAnimationView = view.findViewById(R.id.lottie_dlg_bg)
        // On low-end devices Lottie is told to draw in software instead of choosing hardware
        // rendering.
        if (isLowEndDevice()){
            lottieAnimationView.setRenderMode(RenderMode.SOFTWARE)
        }
        // A windowAlpha of -1 means unset; any other value scales the animation view on both axes,
        // e.g. 0.8 draws it at 80% size.
        if (controller.windowAlpha != -1.0f){
            lottieAnimationView.setScaleX(controller.windowAlpha)
            lottieAnimationView.setScaleY(controller.windowAlpha)
        }
        // The pair's first string is the text in the animation to replace and the second is what
        // is shown instead.
        if (controller.textPair != null) {
            val textDelegate = TextDelegate(this.lottieAnimationView)
            textDelegate.setText(controller.textPair?.first, controller.textPair?.second)
            lottieAnimationView.setTextDelegate(textDelegate)
        }
        controller.animation?.apply {
            lottieAnimationView.setFontAssetDelegate(this)
        }
        // Loading waits for the first layout pass so the view has its size. The listener removes
        // itself first so the animation is started exactly once.
        lottieAnimationView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                lottieAnimationView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val assertPath = controller.assetFolder
                val playSound = Uri.parse(controller.message)
                this@EReadingLottieAnimationDialog.startAnimation(
                    assertPath,playSound,
                    controller.iconResId
                )
            }
        })
        lottieAnimationView.setOnClickListener { onLottieClick(it) }
        val closeButton = view.findViewById<ImageView?>(R.id.lottie_dlg_close)
        // INVISIBLE hides the close button but keeps its space, so the layout does not shift.
        if (!controller.isDismissible) {
            closeButton!!.visibility = View.INVISIBLE
        }
        if (closeButton != null) {
            closeButton.setOnClickListener { onCloseClick(closeButton,it) }
        }
    }
    private fun onLottieClick(view: View?){
        controller.primaryCallback?.onClick(lottieAnimationView)
    }

    /**
     * The cancel callback runs before dismiss, so it sees the dialog still attached.
     */
    private fun onCloseClick(imageView: ImageView?,view: View?){
        controller.secondaryCallback?.onClick(imageView)
        dismiss()
    }
    private fun playSoundResource(resourceId: Int) {
        if (resourceId <= 0) {
            return
        }
        // 获取音频资源
        mediaPlayer = MediaPlayer.create(context, resourceId)
        if (mediaPlayer != null) {
            // 设置音频播放完成监听器
            mediaPlayer!!.setOnCompletionListener { mp ->
                onSoundCompletion(mp)
            }
            // 开始播放音频
            mediaPlayer!!.start()
        }
    }

    private fun playSoundUri(resourceId: Uri?) {
        if (resourceId == null || TextUtils.isEmpty(resourceId.toString())) {
            return
        }
        // 获取音频资源
        mediaPlayer = MediaPlayer.create(context, resourceId)
        if (mediaPlayer != null) {
            // 设置音频播放完成监听器
            mediaPlayer!!.setOnCompletionListener { mp ->
                onSoundCompletion(mp)
            }

            // 开始播放音频
            mediaPlayer!!.start()
        }
    }
    /**
     * Frees the player as soon as its sound ends rather than waiting for the animation to finish.
     */
    private fun onSoundCompletion(mp: MediaPlayer?) {
        releaseMediaPlayer()
    }
    /**
     * 开始播放lottie 动画
     * @param assertPath 动画资源目录
     * @param audioUrl 音频地址
     * @param resourceId 音频资源ID
     *
     */
    private fun startAnimation(assertPath: String,audioUrl:Uri?,resourceId:Int) {
        // The folder must hold anim.json and an images subfolder, e.g. "lottie/star" loads
        // "lottie/star/anim.json" with pictures from "lottie/star/images".
        lottieAnimationView.setImageAssetsFolder("$assertPath/images")
        lottieAnimationView.setAnimation("$assertPath/anim.json")
        // A repeat count of 0 plays the animation once, so the end callback closes the dialog
        // after one pass.
        lottieAnimationView.repeatCount = 0
        lottieAnimationView.addAnimatorListener(object :Animator.AnimatorListener{
            // End and cancel both free the player before dismiss, so a later onResume finds no
            // player to restart.
            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                releaseMediaPlayer()
                dismiss()
            }

            override fun onAnimationRepeat(animation: Animator) {
                playSoundUri(audioUrl)
            }

            override fun onAnimationCancel(animation: Animator) {
                releaseMediaPlayer()
                dismiss()
            }

            override fun onAnimationEnd(animation: Animator) {
                releaseMediaPlayer()
                dismiss()
            }

            override fun onAnimationStart(animation: Animator) {
                playSoundUri(audioUrl)
            }

            // Both start forms are overridden, so this one no longer forwards to the one-argument
            // form; only this form falls back to the resource id. A URI wins when present: an
            // empty URI with resourceId 5 plays raw resource 5, and an empty URI with resourceId 0
            // plays nothing.
            override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                if (audioUrl != null && !TextUtils.isEmpty(audioUrl.toString())){
                    playSoundUri(audioUrl)
                } else {
                    if (resourceId > 0) {
                        playSoundResource(resourceId)
                    }
                }
            }

        })
        lottieAnimationView.playAnimation()
    }
    /**
     * Stops the player if it is playing, releases it and clears the reference so onResume cannot
     * restart it.
     */
    private fun releaseMediaPlayer(){
        mediaPlayer?.apply {
            if (isPlaying){
                stop()
            }
            release()
            mediaPlayer = null
        }
    }

    class Builder(context: Context?) : BYBaseDialog.Builder() {
        private var showListener: DialogHandle.OnViewCreatedListener? = null
        private var dismissListener: DialogHandle.OnDismissListener? = null
        val params: DialogConfig.Builder = DialogConfig.Builder()
        init {
            // A FragmentActivity is required because the dialog is shown through its
            // supportFragmentManager; after this check the compiler treats context as one.
            context?: throw IllegalArgumentException("Context can't be null")
            if (context !is FragmentActivity) {
                throw IllegalArgumentException("Context must be Activity")
            }
            params.fragmentManager = context.supportFragmentManager
            params.context = context
        }

        fun setDismissListener(dismissListener: DialogHandle.OnDismissListener?): Builder {
            this.dismissListener = dismissListener
            return this
        }

        fun setOnLottieClickListener(listener:DialogHandle.OnTopImageClickListener?):Builder{
            params.primaryCallback = listener
            return this
        }
        /**
         * The value is stored as dimAmount, which the dialog returns from getDimAmount.
         */
        fun setScale(scale:Float):Builder{
            params.dimAmount = scale
            return this
        }

        /**
         * need setVideoUrl
         */
        fun setVideoUrl(url:String?):Builder{
            params.title = url
            return this
        }

        fun setLooping(looping:Boolean):Builder{
            params.dismissible = looping
            return this
        }
        fun setResourceId(resourceId:Int):Builder{
            params.iconResId = resourceId
            return this
        }

        fun setAssetFolder(assetFolder:String?):Builder{
            params.message = assetFolder
            return this
        }

        fun setAutoPlay(autoPlay:Boolean):Builder{
            params.cancelable = autoPlay
            return this
        }
        fun setFontReplaceEnabled(enable:Boolean):Builder{
            params.fullScreen = enable
            return this
        }
        fun setTextDelegate(textDelegate:Pair<String,String>):Builder{
            params.textPair = textDelegate
            return this
        }
        fun setTextReplaceEnabled(enable:Boolean):Builder{
            params.outsideCancelable = enable
            return this
        }
        fun setTheme(theme:Int):Builder{
            params.gravity = theme
            return this
        }
        fun setOnShownListener(showListener: DialogHandle.OnShowListener?):Builder{
            params.tertiaryCallback = showListener
            return this
        }
        fun setOnCancelListener(cancelListener: DialogHandle.OnCloseClickListener?):Builder{
            params.secondaryCallback = cancelListener
            return this
        }
        fun setHeightRatio(ratio:Float):Builder{
            // Stores ratio times screen width as themeResId, which the dialog returns from
            // getLandscapeWidth; ratio 0.5 on a 1080-pixel-wide screen gives 540.
            params.themeResId =(ratio * AppUtils.getScreenWidth(params.context)).toInt()
            return this
        }


        fun setWidthRatio(ratio:Float):Builder{
            // Ratio 0.9 on a 1080-pixel-wide screen gives a width of 972.
            params.width = (ratio * AppUtils.getScreenWidth(params.context)).toInt()
            return this
        }

        private fun buildDialog(): EReadingLottieAnimationDialog {
            val themeName = EReadingLottieAnimationDialog()
            // The Builder's own show listener is passed on as well, but no setter shown assigns
            // it, so it stays null unless set elsewhere.
            params.applyTo(themeName.controller)
            themeName.showListener = showListener
            themeName.dismissListener = dismissListener
            return themeName
        }

        private fun removePreviousDialog() {
            // Removing any fragment under TAG means a new dialog replaces one that is still
            // showing instead of stacking on top of it.
            val fragmentTransaction = params.fragmentManager.beginTransaction()
            val prev = params.fragmentManager.findFragmentByTag(TAG)
            if (prev != null) {
                fragmentTransaction.remove(prev)
            }
            fragmentTransaction.commitAllowingStateLoss()
        }

        /**
         * Runs only when neither a layout nor a custom view was given. It fills the layout plus
         * any width or themeResId left at 0, both taken from screen height. On a 1920-pixel-high
         * screen the width becomes 1632 (85%) and themeResId 1152 (60%).
         */
        private fun applyDefaults() {
            params.layoutId = R.layout.ereading_lottie_animation_dialog
            if (params.width == 0) {
                params.width = (AppUtils.getScreenHeight(params.context) * 0.85f).toInt()
            }
            if (params.themeResId == 0) {
                params.themeResId = (AppUtils.getScreenHeight(params.context) * 0.6f).toInt()
            }
            if (TextUtils.isEmpty(params.title)){
                throw IllegalArgumentException("必须设置videourl地址")
            }
        }

        override fun build(): EReadingLottieAnimationDialog {
            if (params.layoutId <= 0 && params.customView == null) {
                applyDefaults()
            }
            val dialog: EReadingLottieAnimationDialog = buildDialog()
            // With no context, or with an activity that is finishing or destroyed, the dialog is
            // returned without being shown, because a transaction on a dead activity would fail.
            // isDestroyed exists only from API 17, so older devices check only isFinishing.
            if (params.context != null) {
                if (params.context is Activity) {
                    val activity = params.context as Activity?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (activity!!.isFinishing || activity.isDestroyed) {
                            return dialog
                        }
                    } else {
                        if (activity!!.isFinishing) {
                            return dialog
                        }
                    }
                }
                removePreviousDialog()
                val fragmentManager = params.fragmentManager
                dialog.showAllowingStateLoss(fragmentManager, TAG)
                // The transaction is only scheduled, so onShow runs before the dialog's view
                // exists.
                if (params.tertiaryCallback != null) {
                    params.tertiaryCallback?.onShow(dialog)
                }
            }
            return dialog
        }
    }


    companion object {
        /**
         * Shared by removePreviousDialog and showAllowingStateLoss, so at most one dialog of this
         * kind is found under it.
         */
        private const val TAG = "BYLottieAnimationDialogTag"
    }
}
