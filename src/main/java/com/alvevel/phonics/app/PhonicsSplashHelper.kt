/*
 * Shows a landscape splash fragment over a web view activity while a course is opening, then
 * dismisses it when the fragment finishes. A course transition can also dismiss it once the logo
 * animation has played. The lifecycle observer tracks the current WebViewActivity; on ON_CREATE,
 * if WebOpener.opening is set, it adds a splash container and then the fragment under the tag
 * "fragment_splash". Finishing removes the fragment, hides the container, reports success to
 * WebOpener's pending callback and clears that callback. A companion flag records whether a splash
 * is showing.
 */
package com.alvevel.phonics.app

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import app.base.media.HostStatus
import cn.cydevex.webview.WebViewActivity
import com.alvevel.phonics.R
import com.alvevel.phonics.base.utils.findWebView
import com.alvevel.phonics.course.lesson.PhonicsSplashFragment
import com.alvevel.phonics.course.lesson.WebOpener
import com.alvevel.phonics.webview.PhonicsWebBridge
import com.obvalia.utils.extension.createLayoutParams
import org.jetbrains.anko.frameLayout

@SuppressLint("RestrictedApi")
class PhonicsSplashHelper : HostStatus {
    private var splashActivity: WebViewActivity? = null

    override fun getLifecycleObserver(): LifecycleObserver = GenericLifecycleObserver { lifecycleOwner, event ->
        if (lifecycleOwner !is WebViewActivity) {
            return@GenericLifecycleObserver
        }
        splashActivity = lifecycleOwner
        if (event == Lifecycle.Event.ON_CREATE && shouldShowSplash()) {
            lifecycleOwner.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            // The container must exist before the fragment is added into R.id.layout_splash.
            addSplashContainer(lifecycleOwner)
            showSplashFragment(lifecycleOwner)
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            splashActivity = null
        }
    }

    fun addSplashContainer(source: WebViewActivity) {
        (source.findViewById(R.id.layout_container) as FrameLayout).apply {
            frameLayout {
                // A height of -1 is MATCH_PARENT, so the splash container fills the height of
                // layout_container.
                layoutParams = createLayoutParams(height = -1)
                id = R.id.layout_splash
            }
        }
    }

    fun getSplashView(): View? = splashActivity?.findViewById(R.id.layout_splash)

    /**
     * The transaction is committed only when a fragment with the tag exists. The splash container
     * is hidden either way.
     */
    private fun removeSplashFragment(activity: WebViewActivity) {
        val fragmentManager = activity.supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        fragmentManager.findFragmentByTag("fragment_splash")?.let {
            transaction.remove(it)
            transaction.commit()
        }
        getSplashView()?.visibility = View.GONE
    }

    private fun showSplashFragment(activity: WebViewActivity) {
        // The opening flag is cleared at once, so a later ON_CREATE shows no splash until
        // something sets the flag again.
        WebOpener.opening = false
        splashShown = true
        var splashFragment =
            activity.supportFragmentManager.findFragmentByTag("fragment_splash") as? PhonicsSplashFragment
        // If a fragment is already present under the tag, it is left as is, and no new callback or
        // transition listener is set.
        if (splashFragment == null) {
            val fragmentManager = activity.supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            splashFragment = PhonicsSplashFragment.newInstance(object : PhonicsSplashFragment.SplashCallback {
                override fun onFinished() {
                    // The callback is detached first, so the transition listener, which goes
                    // through getSplashCallback, cannot trigger a second finish.
                    splashFragment?.apply {
                        setSplashCallback(null)
                    }
                    removeSplashFragment(activity)
                    // The pending web callback gets success with null and is then cleared, so it
                    // fires at most once per opening.
                    WebOpener.webCallback?.onSuccess(null)
                    WebOpener.webCallback = null
                    setSplashShown(false)
                }
            })
            // Posting defers the listener setup to a later pass of the main thread, after this
            // method has returned.
            activity.findViewById<View>(R.id.layout_container)?.post {
                postSplashResume(activity, splashFragment)
            }
            transaction.add(
                R.id.layout_splash,
                splashFragment!!,
                "fragment_splash"
            )
            transaction.commit()
        }
    }

    private fun shouldShowSplash(): Boolean {
        return WebOpener.opening
    }

    companion object {
        private var splashShown = false

        fun isSplashShown(): Boolean {
            return splashShown
        }

        fun setSplashShown(shown: Boolean) {
            splashShown = shown
        }

        // 课程切换时，若 logo 动画已播放完则结束闪屏
        private fun postSplashResume(
            activity: WebViewActivity,
            fragment: PhonicsSplashFragment?
        ) {
            // If no web view is found, or its helper is not a PhonicsWebBridge, no listener is set
            // and only the fragment's own callback can end the splash.
            activity.findWebView()?.also {
                (it.iWebViewHelper as? PhonicsWebBridge)?.setCourseTransitionListener {
                    fragment?.apply {
                        if (isLogoAnimated()){
                            getSplashCallback()?.onFinished()
                        }
                    }
                }
            }
        }
    }
}
