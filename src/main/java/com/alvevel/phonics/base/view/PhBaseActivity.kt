/*
 * Provides the shared lifecycle for the app's screens. onCreate sets the status bar and
 * orientation, inflates getLayoutId(), and binds rootView and navigationBar by id. It then runs
 * onPrepareData, initViews and onResumeHook in that order, adds an optional keyboard watcher and
 * ends with a page report. Back presses pass through the shared dialog widgets, registered
 * listeners and canNavigateBack before the default handling. A companion tracks the resumed
 * instance; if none resumes within three seconds of a pause, the next resume calls refreshData.
 */
package com.alvevel.phonics.base.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.Adapter
import android.widget.AdapterView
import androidx.annotation.CallSuper
import androidx.fragment.app.FragmentActivity
import app.http.client.HttpTask
import app.http.log.NativeReporter
import butterknife.ButterKnife
import cn.cydevex.ui.widget.SDAlertDlg
import cn.cydevex.ui.widget.SDInputAlertDlg
import cn.cydevex.ui.widget.XCActionSheet
import cn.cydevex.ui.widget.XCEditSheet
import cn.cydevex.ui.widget.XCTipsDlg
import com.alvevel.business.widget.NavigationBar
import com.alvevel.phonics.base.AppGlobals
import com.alvevel.phonics.base.HandlerHolder
import com.alvevel.phonics.base.ViewIds
import com.alvevel.phonics.base.extension.setStatusBarTint
import com.alvevel.phonics.base.lottie.ExitMode
import com.tencent.smtt.sdk.CookieManager
import com.umeng.analytics.MobclickAgent
import com.obvalia.utils.EventMessage
import com.obvalia.utils.media.PermissionManager
import base.common.ui.ActivityUtils
import lib.base.ui.Clearable
import app.media.ScreenUtils2
import events.dispatch.core.EventCenter

/**
 * Activity基类
 */
abstract class PhBaseActivity : FragmentActivity(), INullableTextProvider {
    /**
     * Set to this in onCreate, so getActivity returns null before then.
     */
    private var activity: Activity? = null

    @JvmField
    protected var navigationBar: PhNavigationBar? = null

    @JvmField
    protected var rootView: ViewGroup? = null

    private var keyboardVisible = false
    private var currentDialog: PlaceholderDialog? = null

    protected abstract fun getLayoutId(): Int

    /**
     * Checked in order by dispatchBackPressed; null means there are no listeners.
     */
    private var backPressListeners: MutableList<OnBackPressedListener>? = null
    private var fullScreen = false

    // 布局初始化完成后回调
    protected open fun onPrepareData() {
        onPreCreate()
    }

    protected open fun isSwipeBackEnabled(): Boolean {
        return isNavigationEnabled()
    }

    /**
     * Each field is set only when the view with that id has the expected type. A layout without
     * them leaves rootView or navigationBar null, and the steps that need them are skipped.
     */
    private fun bindViews() {
        val view = findViewById<View?>(ViewIds.rootView)
        if (view is ViewGroup) {
            rootView = view
        }

        val navBarView: View? = findViewById<View?>(ViewIds.navBar)
        if (navBarView is PhNavigationBar) {
            navigationBar = navBarView
        }
    }

    /**
     * The back view is wired only when the bar reports isBackEnabled. A tap hides the soft
     * keyboard first and skips onBackPressed once the activity is finishing or destroyed.
     */
    private fun setupNavigationBar() {
        if (navigationBar != null) {
            val bar: NavigationBar? = navigationBar
            if (bar!!.isBackEnabled) {
                bar.getBackView().setOnClickListener {
                    ScreenUtils2.hideSoftInput(this)
                    if (!isFinishedOrDestroyed) {
                        onBackPressed()
                    }
                }
            }
            bar.setRightViewOnClickListener(View.OnClickListener { this.onRightButtonClick() })
        }
    }

    private fun registerKeyboardListener() {
        val root = rootView
        if (root == null) {
            return
        }

        // Runs on every layout pass. The keyboard counts as shown when the screen height exceeds
        // the visible window frame by more than 100 dp. At density 3, a 2400 px screen with a 1500
        // px frame gives 900 px, above the 300 px threshold, so it counts as shown. The callback
        // fires only when that state flips.
        root.getViewTreeObserver().addOnGlobalLayoutListener(OnGlobalLayoutListener {
            val screenHeight = ScreenUtils2.getScreenHeight(this)
            val rect = Rect()
            root.getWindowVisibleDisplayFrame(rect)
            val visibleHeight = rect.height()
            val keyboardHeight = screenHeight - visibleHeight

            val threshold = ScreenUtils2.dpToPx(100f, this)
            val nowVisible = keyboardHeight > threshold

            if (keyboardVisible == nowVisible) {
                return@OnGlobalLayoutListener
            }

            keyboardVisible = nowVisible
            onKeyboardVisibilityChanged(nowVisible, visibleHeight)
        })
    }

    protected open fun onKeyboardVisibilityChanged(
        visible: Boolean,
        visibleHeight: Int
    ) {
    }

    /**
     * Called last in onCreate; a null or empty name is not reported.
     */
    fun applyTitle() {
        val title = getText()
        if (title != null && title != "") {
            NativeReporter.reportPage(title, null)
        }
    }

    override fun getText(): String? {
        return getPageName()
    }

    // The page name as subclasses give it; getText reports it.
    open fun getPageName(): String? = null

    protected fun getActivity(): Activity? {
        return activity
    }

    protected open fun onRightButtonClick() {}
    protected fun refreshData() {}
    protected abstract fun initViews()

    open fun onExtraAction() {}

    protected fun isFullScreen(): Boolean {
        return fullScreen
    }

    protected open fun onResumeHook() {
        registerListeners()
    }

    // The names other subclasses give these hooks: isNavigationEnabled (isSwipeBackEnabled),
    // onPreCreate (onPrepareData) and registerListeners (onResumeHook).
    protected open fun isNavigationEnabled(): Boolean = true

    protected open fun onPreCreate() {}

    protected open fun registerListeners() {}

    protected open fun useKeyboardListener(): Boolean {
        return false
    }

    /**
     * The first listener that returns true consumes the press, and later listeners are not asked.
     */
    open fun dispatchBackPressed(): Boolean {
        if (backPressListeners != null) {
            for (listener in backPressListeners!!) {
                if (listener.onBackPressed()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Order matters here: the status bar and orientation are set before setContentView, views are
     * bound after it, and the hooks run after binding so they can use rootView and navigationBar.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        if (useStatusBar()) {
            setStatusBarTint()
        }
        fullScreen = ScreenUtils2.isFullScreen(this)
        if (needsOrientationFix()) {
            // With the defaults, isLandscape is false, so the screen is locked to portrait.
            requestedOrientation = if (isLandscape()) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(getLayoutId())
        ButterKnife.bind(this)
        EventCenter.getInstance().register(this)
        // When this check fails, the activity finishes right after EventCenter registration,
        // skipping binding and every hook; onDestroy still unregisters it.
        if (!isSwipeBackEnabled()) {
            finish()
            return
        }
        bindViews()
        setupNavigationBar()
        onPrepareData()
        initViews()
        onResumeHook()
        if (useKeyboardListener()) {
            registerKeyboardListener()
        }
        applyTitle()
    }

    protected override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
        // Only the instance that was current clears the slot and schedules resetPendingRestart. If
        // no PhBaseActivity resumes within 3000 ms, that runnable sets pendingRestart.
        if (currentActivity === this) {
            currentActivity = null
            HandlerHolder.getInstance().getHandler()
                .postDelayed(resetPendingRestart, 3000L)
        }
    }

    protected override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        // A pending restart is consumed once, by whichever activity resumes first. Removing the
        // callback cancels a reset still waiting from an earlier pause.
        if (pendingRestart) {
            pendingRestart = false
            refreshData()
        }
        currentActivity = this
        HandlerHolder.getInstance().getHandler()
            .removeCallbacks(resetPendingRestart)
    }

    protected override fun onDestroy() {
        super.onDestroy()
        HttpTask.cancel(this)
        EventCenter.getInstance().unregister(this)
        // Walks the tree under rootView, dropping background callbacks and clearing Clearable
        // adapters and views; nothing happens when rootView is null.
        releaseViewTree(rootView)
        System.gc()
    }

    open fun isLandscape(): Boolean {
        return !isPortraitOnly()
    }

    // The name the landscape screens override: false leaves the orientation unlocked.
    open fun isPortraitOnly(): Boolean = true

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is also handed to the share service along with its request code.
        AppGlobals.getShareService().onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The shared dialog helpers get the first chance, in this order, followed by the registered
     * listeners. Dismissing currentDialog does not end the press: it still goes on to
     * canNavigateBack and, when that allows, to the default handling.
     */
    public override fun onBackPressed() {
        val activity = ActivityUtils.findActivity(this)
        if (SDAlertDlg.handleBackPressed(activity)) {
            return
        }
        if (XCActionSheet.handleBackPressed(activity)) {
            return
        }
        if (XCEditSheet.handleBackPressed(activity)) {
            return
        }
        if (SDInputAlertDlg.handleBackPressed(activity)) {
            return
        }
        if (XCTipsDlg.handleBackPressed(activity)) {
            return
        }
        if (dispatchBackPressed()) {
            return
        }
        if (currentDialog != null) {
            currentDialog!!.dismiss()
        }
        if (!canNavigateBack()) {
            return
        }
        super.onBackPressed()
    }

    /** A screen answers false while it must not be left by back; the back press then ends here. */
    open fun canNavigateBack(): Boolean = true

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PermissionManager receives the permission names and grant codes but not the request
        // code.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults)
    }

    open fun needsOrientationFix(): Boolean {
        return true
    }

    override fun onStart() {
        super.onStart()
    }

    @CallSuper
    override fun onStop() {
        super.onStop()
        // Flushes the cookies held by CookieManager each time the activity stops.
        val cookieManager = CookieManager.getInstance()
        cookieManager.flush()
    }

    open fun useStatusBar(): Boolean {
        return true
    }

    /**
     * Finishes this activity when the message type equals ExitMode.kDestroyAllActivities; null
     * messages and other types are ignored.
     */
    open fun onEventMainThread(message: EventMessage?) {
        if (message != null) {
            if (ExitMode.kDestroyAllActivities == message.getType()) {
                finish()
            }
        }
    }

    /**
     * True once finish has been called or the activity is destroyed.
     */
    val isFinishedOrDestroyed: Boolean
        get() {
            if (isFinishing) {
                return true
            }
            return isDestroyed
        }

    /**
     * Helpers that act on an activity only while it is usable.
     */
    object ActivityGuard {
        /** Finishes the activity unless it is null, finishing or destroyed. */
        @JvmStatic
        fun finishActivity(activity: Activity?) {
            if (!isFinishedActivity(activity)) {
                activity!!.finish()
            }
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var currentActivity: Activity? = null

        private var pendingRestart: Boolean = false

        /**
         * Posted 3000 ms after a pause; it sets pendingRestart only if no activity became current
         * in the meantime.
         */
        private val resetPendingRestart = Runnable {
            if (getCurrentActivity() == null) {
                pendingRestart = true
            }
        }

        // 释放视图树上的背景回调和适配器数据
        private fun releaseViewTree(view: View?) {
            // Recurses into the children before handling the view's own adapter and Clearable
            // interface. A view that is both an AdapterView and Clearable has both cleared.
            if (view == null) {
                return
            }

            if (view.background != null) {
                view.background.setCallback(null)
            }

            if (view is ViewGroup) {
                val group = view
                val count = group.childCount
                for (i in 0 until count) {
                    releaseViewTree(group.getChildAt(i))
                }
            }
            if (view is AdapterView<*>) {
                val adapter: Adapter? = view.adapter
                if (adapter is Clearable) {
                    adapter.clear()
                }
            }
            if (view is Clearable) {
                view.clear()
            }
        }

        fun getCurrentActivity(): Activity? {
            return currentActivity
        }

        @JvmStatic
        fun isFinishedActivity(activity: Activity?): Boolean {
            if (activity == null) {
                return true
            }
            return if (activity is PhBaseActivity) {
                activity.isFinishedOrDestroyed
            } else {
                activity.isFinishing
            }
        }
    }
}
