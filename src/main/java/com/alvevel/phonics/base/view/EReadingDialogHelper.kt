/*
 * Shows Lottie animation dialogs at full width and height for four result levels, and each public
 * show function passes a fixed asset path and raw animation resource to one shared builder
 * routine. A PlaybackCallback is wrapped in a CallbackListener, and the notify functions forward
 * dialog events to it. A shown event becomes onCreated and a dismiss becomes onDestroyed, which
 * the listener turns into onPlayStart and onPlayEnd. Cancel and animation clicks reach onPaused
 * and onResumed, which do nothing here.
 */
package com.alvevel.phonics.base.view

import android.app.Activity
import android.graphics.Typeface
import android.view.View
import com.airbnb.lottie.FontAssetDelegate
import com.alvevel.phonics.base.R
import com.obvalia.utils.dialog.DialogCallback
import com.obvalia.utils.dialog.DialogHandle

object EReadingDialogHelper {
    /**
     * Gives empty bodies to the destroyed, paused and resumed callbacks, so subclasses handle only
     * onCreated and whatever else they choose to override.
     */
    abstract class EmptyDialogListener : DialogCallback() {
        override fun onDestroyed() {}
        override fun onPaused() {}
        override fun onResumed() {}
    }

    /**
     * The pair becomes the text delegate only when it is non-null. The callback may also be null,
     * and then every notify function does nothing.
     */
    private fun showEReadingDialog(
            activity: Activity,
            callback: DialogCallback?,
            videoUrl: String,
            voiceUrl: String,
            resId: Int,
            pair: Pair<String, String>?
    ) {
        EReadingLottieAnimationDialog.Builder(activity).apply {
            setWidthRatio(1f)
            setHeightRatio(1f)
            setVideoUrl(videoUrl)
            setAssetFolder(voiceUrl)
            setAutoPlay(true)
            setResourceId(resId)
            setTheme(17)
            setScale(0.59f)
            setTextReplaceEnabled(false)
            setFontReplaceEnabled(false)
            pair?.let { setTextDelegate(it) }
            params.ratio = 0.3272727f
            setLooping(false)
            // Any font family the animation asks for resolves to Typeface.DEFAULT through
            // DefaultFontDelegate.
            params.fontDelegate = DefaultFontDelegate()
            setOnShownListener {
                notifyConfirm(callback, it)
            }
            setDismissListener {
                notifyCancel(callback, it)
            }
            setOnShownListener {
                notifyConfirmAgain(callback, it)
            }
            setDismissListener {
                notifyCancelAgain(callback, it)
            }
            setOnCancelListener {
                notifyVoiceClick(callback, it)
            }
            setOnLottieClickListener {
                notifyOtherClick(callback, it)
            }
            setAutoPlay(false)
            show()
        }
    }

    /**
     * The notify functions never use their dialog handle or view argument; they only invoke the
     * callback.
     */
    private fun notifyConfirm(callback: DialogCallback?, dialogHandle: DialogHandle?) {
        callback?.onCreated()
    }

    private fun notifyCancel(callback: DialogCallback?, dialogHandle: DialogHandle?) {
        callback?.onDestroyed()
    }

    private fun notifyConfirmAgain(callback: DialogCallback?, dialogHandle: DialogHandle?) {
        callback?.onCreated()
    }

    private fun notifyCancelAgain(callback: DialogCallback?, dialogHandle: DialogHandle?) {
        callback?.onDestroyed()
    }

    private fun notifyVoiceClick(callback: DialogCallback?, view: View?) {
        callback?.onPaused()
    }

    private fun notifyOtherClick(callback: DialogCallback?, view: View?) {
        callback?.onResumed()
    }

    /**
     * A null playbackCallback still yields a listener, but that listener's events then do nothing.
     */
    fun createListener(playbackCallback: PlaybackCallback?): EmptyDialogListener {
        return CallbackListener(playbackCallback)
    }

    /**
     * The fixed path goes to setVideoUrl, and the caller's voiceUrl goes to setAssetFolder.
     */
    fun showExcellent(voiceUrl: String, activity: Activity, playbackCallback: PlaybackCallback?, pair: Pair<String, String>?) {
        showEReadingDialog(activity, createListener(playbackCallback), "ereading/star/excellent", voiceUrl, R.raw.ereading_excellent, pair)
    }

    fun showGoodJob(voiceUrl: String, activity: Activity, playbackCallback: PlaybackCallback?, pair: Pair<String, String>?) {
        showEReadingDialog(activity, createListener(playbackCallback), "ereading/star/good_job", voiceUrl, R.raw.ereading_goodjob, pair)
    }

    fun showNiceTry(voiceUrl: String, activity: Activity, playbackCallback: PlaybackCallback?, pair: Pair<String, String>?) {
        showEReadingDialog(activity, createListener(playbackCallback), "ereading/star/nice_try", voiceUrl, R.raw.ereading_nicetry, pair)
    }

    fun showPerfect(voiceUrl: String, activity: Activity, playbackCallback: PlaybackCallback?, pair: Pair<String, String>?) {
        showEReadingDialog(activity, createListener(playbackCallback), "ereading/star/perfect", voiceUrl, R.raw.ereading_perfect, pair)
    }

    private class DefaultFontDelegate : FontAssetDelegate() {
        override fun fetchFont(fontFamily: String?): Typeface {
            return Typeface.DEFAULT
        }
    }

    interface PlaybackCallback {
        fun onPlayStart()
        fun onPlayEnd()
    }

    /**
     * onDestroyed calls the empty super body before it signals onPlayEnd.
     */
    private class CallbackListener(private val playbackCallback: PlaybackCallback?) : EmptyDialogListener() {
        override fun onCreated() {
            playbackCallback?.onPlayStart()
        }

        override fun onDestroyed() {
            super.onDestroyed()
            playbackCallback?.onPlayEnd()
        }
    }
}
