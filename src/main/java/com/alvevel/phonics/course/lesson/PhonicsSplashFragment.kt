/*
 * Shows a splash screen that ends by sending message 27 to a SplashHandler, which calls
 * SplashCallback.onFinished while the activity is still alive. On a low-memory device with the
 * cache flag on, a static logo fades in and the message is scheduled after ten seconds. Otherwise
 * the logo video plays, and its completion or error posts the message at once. The lifecycle
 * methods pause, resume and stop the video, and onDestroy drops any pending message. The handler
 * is built in onCreate, so the fragment must be attached to an activity by then.
 */
package com.alvevel.phonics.course.lesson

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.alvevel.business.app.BaseActivity
import com.alvevel.phonics.base.contract.FeatureFlags
import com.alvevel.phonics.base.di.QualifierRegistry
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.audio.isLowMemoryDevice
import com.alvevel.phonics.course.view.LogoVideoView
import com.obvalia.utils.Logger
import org.koin.android.ext.android.get
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic

class PhonicsSplashFragment : Fragment() {

    /**
     * Read when the message is handled, not when it is sent, so a callback set later still
     * receives onFinished.
     */
    private var callback: SplashCallback? = null
    /**
     * Null until onCreate; postFinish dereferences it with !!.
     */
    private var handler: Handler? = null
    /**
     * True only when onViewCreated took the static logo path instead of the video.
     */
    private var logoAnimated = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity!! throws if the fragment is not attached; the handler keeps only a weak
        // reference to it.
        handler = SplashHandler(activity!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(CourseLayouts.phonics_splash_fragment, container, false) as ViewGroup
    }

    override fun onDestroyView() {
        view?.findViewById<LogoVideoView>(CourseViewIds.logoVideoView)?.stopPlayback()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing every message, including a delayed 27, keeps onFinished from firing after the
        // fragment is destroyed.
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        view?.findViewById<LogoVideoView>(CourseViewIds.logoVideoView)?.pausePlayback()
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<LogoVideoView>(CourseViewIds.logoVideoView)?.resumePlayback()
    }

    override fun onViewCreated(view: View, onSavedInstanceState: Bundle?) {
        super.onViewCreated(view, onSavedInstanceState)
        val context: Context = this.context!!
        // Both a low-memory device and the cache flag are needed for the static logo; if either is
        // missing, the code falls through to the video.
        if (context.isLowMemoryDevice()) {
            val qualifier = QualifierRegistry.featureFlagsQualifier()
            if (get<FeatureFlags>(qualifier).isCacheEnabled) {
                requireView().findViewById<ImageView>(CourseViewIds.logoView).visibility = View.VISIBLE
                val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
                // Alpha goes from 0 to 1 over 1500 ms.
                alphaAnimation.duration = 1500L
                requireView().findViewById<ImageView>(CourseViewIds.logoView).startAnimation(alphaAnimation)
                requireView().findViewById<LogoVideoView>(CourseViewIds.logoVideoView).visibility = View.GONE
                logoAnimated = true
                // No video will report completion here, so the end is scheduled 10000 ms ahead.
                handler?.sendEmptyMessageDelayed(27, 10000L)
                return
            }
        }

        logoAnimated = false
        requireView().findViewById<ImageView>(CourseViewIds.logoView).visibility = View.GONE
        requireView().findViewById<LogoVideoView>(CourseViewIds.logoVideoView).visibility = View.VISIBLE
        startLogoVideo()
        setupLogoVideo()
    }

    private fun startLogoVideo() {
        val logoVideoView = requireView().findViewById<LogoVideoView>(CourseViewIds.logoVideoView)
        logoVideoView.adjustVideoLayout()
    }

    private fun setupLogoVideo() {
        val logoVideoView = requireView().findViewById<LogoVideoView>(CourseViewIds.logoVideoView)
        logoVideoView.setCallback(object : LogoVideoView.PlayCallback {
            override fun onPlayCompleted() {
                postFinish()
            }

            override fun onPlayError() {
                postFinish()
            }
        })
        requireView().findViewById<LogoVideoView>(CourseViewIds.logoVideoView).setOnClickListener {
            // Clicks on the video are consumed without any action
        }
        requireView().findViewById<LogoVideoView>(CourseViewIds.logoVideoView).initSurfaceListener()
    }

    // Message 27 makes the handler report the end of the splash
    private fun postFinish() {
        // Posting rather than calling directly means onFinished runs on a later pass of the
        // handler's looper.
        handler!!.sendEmptyMessage(27)
    }

    fun getSplashCallback(): SplashCallback? {
        return callback
    }

    fun setSplashCallback(callback: SplashCallback?) {
        this.callback = callback
    }

    fun isLogoAnimated(): Boolean {
        return logoAnimated
    }

    interface SplashCallback {
        fun onFinished()
    }

    inner class SplashHandler(activity: FragmentActivity) : Handler() {
        private val activityRef: WeakReference<FragmentActivity> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            val activity = activityRef.get()
            // A collected or finishing activity makes the handler drop the message silently.
            if (activity == null || BaseActivity.isActivityFinished(activity)) return
            Logger.d("SplashFragment message.what = ${msg.what}")
            // Messages other than 27 are only logged.
            if (27 == msg.what && callback != null) {
                callback!!.onFinished()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(callback: SplashCallback?): PhonicsSplashFragment {
            return PhonicsSplashFragment().apply {
                this.callback = callback
            }
        }
    }
}
