/*
 * Lets a developer switch the app between production and test, pick a test lane, and toggle a few
 * debug preferences, all kept in default SharedPreferences. A two-finger hold set up by
 * setLongPressListener opens the option sheet in showEnvSheet, and the chosen id is handled by
 * switchEnvironment or by a preference toggle. The shared lane name and the current lane
 * interceptor live in the companion object, where EnvHelper reads and writes them for URL
 * rewriting and network setup. Switching saves the choice synchronously, re-initialises
 * networking, and restarts the app about one second later.
 */
package com.alvevel.phonics.base.bridge

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.http.client.HttpManager
import app.http.client.HttpSession
import app.zensalio.ZensaLioManager
import cn.cydevex.ui.widget.XCEditSheet
import cn.cydevex.webview.WebViewParam
import com.alvevel.business.app.AppInstanceHolder
import com.alvevel.phonics.base.AppContextHolder2
import com.alvevel.phonics.base.HandlerHolder
import com.alvevel.phonics.base.debug.view.DebugEnterManager
import com.obvalia.utils.extension.restartApp
import com.obvalia.utils.toast.ToastUtil

/**
 * Created only through the companion's getSharedInstance, which keeps a single lazily built
 * instance.
 */
class EnvSwitcher private constructor()
{
    /**
     * Runnable that opens the environment sheet for the given activity; setLongPressListener posts
     * it with a delay and cancels it on release.
     */
    inner class RestartTask(private val activity: Activity) : Runnable
    {
        override fun run()
        {
            this@EnvSwitcher.showEnvSheet(activity)
        }
    }

    class EnvHelper internal constructor()
    {
        /**
         * Reads the saved lane, or an empty string when none is stored, and also copies it into
         * the shared currentLaneName, so reading it changes in-memory state.
         */
        fun loadLaneName(context: Context): String
        {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val laneName = prefs.getString("key_current_lane_name", "") ?: ""
            setLaneName(laneName)
            return laneName
        }

        fun setLaneName(laneName: String)
        {
            currentLaneName = laneName
        }

        /**
         * Updates memory first, then persists with apply(), which writes in the background.
         */
        fun saveLaneName(activity: Activity, newLaneName: String)
        {
            setLaneName(newLaneName)
            PreferenceManager.getDefaultSharedPreferences(activity)
                .edit()
                .putString("key_current_lane_name", newLaneName)
                .apply()
        }

        /**
         * Gives the sheet labels for option ids; 5 and any other unlisted id give "unknown". For 6
         * the lane is added in brackets when present, e.g. lane "feat" gives the lane-switch label
         * followed by "(feat)".
         */
        fun describeEnv(index: Int, laneName: String? = null): String = when (index)
        {
            1 -> "production"
            2 -> "test"
            3 -> "打开无埋点统计提示"
            4 -> "关闭无埋点统计提示"
            6 -> "切换泳道" + (if (TextUtils.isEmpty(laneName)) "" else "($laneName)")
            else -> "unknown"
        }

        /**
         * The lane is added after a dash only when non-empty, e.g. env "test" with lane "feat"
         * gives the prefix followed by "test-feat", and with a null or empty lane just "test".
         */
        fun formatEnvLabel(envDesc: String, laneName: String?): String = "当前环境: $envDesc" +
            ((laneName?.takeIf(String::isNotEmpty)?.let { "-$it" } ?: ""))

        /**
         * Double-checked locking: the volatile read avoids locking once the instance exists, and
         * the synchronized block on this helper makes sure only one EnvSwitcher is created under
         * races.
         */
        fun obtainInstance(): EnvSwitcher
        {
            instance?.let { return it }
            return synchronized(this) {
                instance ?: EnvSwitcher().apply { instance = this }
            }
        }

        /**
         * Changes the URL host only in test mode with a lane set, e.g. "h5-test.example.com" with
         * lane "feat" becomes "h5-feat.example.com"; every "test" in the authority is replaced.
         */
        fun rewriteHost(params: WebViewParam)
        {
            if (isDebugEnabled) return
            if (!isTestOverrideActive()) return
            try
            {
                // A null URL is left as is, and any parse or build failure is swallowed, so the
                // URL stays unchanged.
                params.url?.let { urlString ->
                    val uri = Uri.parse(urlString)
                    val newAuthority = uri.authority?.replace("test", currentLaneName)
                    params.url = uri.buildUpon().encodedAuthority(newAuthority).build().toString()
                }
            }
            catch (e: Throwable)
            { }
        }

        private fun isTestOverrideActive(): Boolean = NetworkConfig.isTestEnv() && !TextUtils.isEmpty(currentLaneName)

        /**
         * Keeps at most one lane interceptor installed on the manager, matching the current lane;
         * a null manager is ignored.
         */
        fun applyToEngine(httpManager: HttpManager?)
        {
            if (isDebugEnabled) return
            if (httpManager == null) return
            // Removes the interceptor added by an earlier call first, so repeated calls never
            // stack them; if there is no lane now, nothing is added back, but envConfig still
            // holds the removed interceptor.
            envConfig?.let(httpManager::removeInterceptor)
            if (isTestOverrideActive()) {
                // "test-<lane>" names keep only the lane part; a name without "test-" falls back to "t2"
                envConfig = LaneHeaderInterceptor(
                    if (currentLaneName.contains("test")) currentLaneName.substringAfter("test-", "t2") else currentLaneName
                )
                // Worked values: "test-feat" gives "feat", "mytest" gives "t2", and "feat" has no
                // "test" and is used unchanged.
                httpManager.addNetworkInterceptor2(envConfig)
            }
        }

        fun setupTextView(textConfirm: TextView)
        { }
    }

    /**
     * Defaults to 1 (production) when nothing has been saved.
     */
    private fun getSavedEnvironment(context: Context): Int = PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_KEY_CURRENT_ENV, 1)

    /**
     * Target 6 opens the lane dialog and finishes asynchronously in its callback; every other
     * target clears the lane and applies the choice at once.
     */
    private fun switchEnvironment(activity: Activity, target: Int)
    {
        if (target == 6)
        {
            DebugLaneDialog(activity) { laneName ->
                if (TextUtils.isEmpty(laneName))
                {
                    android.widget.Toast.makeText(activity, "已清除设置", android.widget.Toast.LENGTH_SHORT).show()
                }
                else
                {
                    android.widget.Toast.makeText(activity, "已设置：$laneName", android.widget.Toast.LENGTH_SHORT).show()
                }

                // Picking a lane, or clearing it with an empty name, always forces the test
                // environment (2) before the restart.
                saveEnvironment(activity, 2)
                helper.saveLaneName(activity, laneName)
                HttpSession.reset()
                HandlerHolder.getInstance().getHandler().postDelayed({ activity.restartApp() }, 1000)
            }
        }
        else
        {
            // Clearing the lane here makes the re-initialisation below remove any lane interceptor
            // and stop URL rewriting.
            helper.saveLaneName(activity, "")

            // Only production and test get a message; any other target shows an empty toast.
            val label = if (target == 1 || target == 2)
            {
                "已经切换到${helper.describeEnv(target)}环境"
            }
            else
            {
                ""
            }

            android.widget.Toast.makeText(activity, label, android.widget.Toast.LENGTH_LONG).show()
            // Saved with commit() so the value is on disk before the delayed restart.
            saveEnvironment(activity, target)
            HttpSession.reset()
            // Re-reads the saved index and lane, then rebuilds the API hosts, the interceptor, the
            // pre-resolved hosts and the ZensaLio setup for the new mode, before restarting after
            // 1000 ms.
            initEnvironment(activity)
            NetworkConfig.initNetwork(AppContextHolder2.getApplication())
            NetworkConfig.configureHosts()
            ZensaLioManager.initialize(NetworkConfig.isProductEnv())
            HandlerHolder.getInstance().getHandler().postDelayed({ activity.restartApp() }, 1000)
        }
    }

    /**
     * Must run before NetworkConfig.initNetwork so that applyToEngine sees the loaded lane;
     * uploads to the upload host are disabled while the saved mode is test (2).
     */
    fun initEnvironment(context: Context)
    {
        helper.loadLaneName(context)
        val savedEnv = getSavedEnvironment(context)
        NetworkConfig.setEnvIndex(savedEnv)
        HttpManager.setUploadHostDisabled(savedEnv == 2)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setLongPressListener(activity: Activity, clickView: View)
    {
        // Holding two fingers on the view for a while opens the environment sheet
        val restartTask = RestartTask(activity)
        clickView.setOnTouchListener { _, event ->
            when (event.actionMasked)
            {
                MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_POINTER_DOWN -> {
                    // A second finger landing arrives as ACTION_POINTER_DOWN with pointerCount 2,
                    // which starts the 1000 ms timer; a single-finger ACTION_DOWN does nothing.
                    if (event.pointerCount >= 2) {
                        clickView.postDelayed(restartTask, RESTART_TAP_DELAY_MS)
                    }
                }

                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_POINTER_UP -> {
                    // On a pointer-up event the lifted finger is still counted, so lifting either
                    // of two fingers gives pointerCount 2 and cancels the pending sheet.
                    if (event.pointerCount <= 2) {
                        clickView.removeCallbacks(restartTask)
                    }
                }
            }
            // Every touch is consumed, so the view gets no ordinary click or long-click handling.
            true
        }
    }

    /**
     * Mode 3 turns the hint on and any other value turns it off; the flag is written synchronously
     * with commit().
     */
    private fun setStatisticsEnabled(context: Context, mode: Int)
    {
        val enable = mode == 3
        ToastUtil.show(if (enable) "已经打开无埋点统计的提示!!!" else "已经关闭无埋点统计的提示!!!")
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putBoolean("key_show_statistics", enable).commit()
    }

    @SuppressLint("ApplySharedPref")
    private fun saveEnvironment(context: Context, envIndex: Int)
    {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putInt(PREF_KEY_CURRENT_ENV, envIndex).commit()
    }

    /**
     * Ids with no branch of their own in the sheet callback, in practice 6, go to
     * switchEnvironment, which opens the lane dialog.
     */
    private fun showEnvSheet(activity: Activity)
    {
        val currentEnv = getSavedEnvironment(activity)
        // Also refreshes the shared currentLaneName from preferences before it is shown.
        val laneName = helper.loadLaneName(activity)
        val envLabel = helper.describeEnv(currentEnv, laneName)
        val title = helper.formatEnvLabel(envLabel, laneName)

        val options = ArrayList<XCEditSheet.Item>()
        val prodLabel = helper.describeEnv(ENV_PROD)
        val testLabel = helper.describeEnv(ENV_TEST)
        options.add(XCEditSheet.Item(ENV_PROD, prodLabel))
        options.add(XCEditSheet.Item(ENV_TEST, testLabel))
        options.add(XCEditSheet.Item(ENV_STATISTICS, helper.describeEnv(ENV_STATISTICS)))
        options.add(XCEditSheet.Item(ENV_NO_STATISTICS, helper.describeEnv(ENV_NO_STATISTICS)))
        options.add(XCEditSheet.Item(ENV_SWITCH_LANE, helper.describeEnv(ENV_SWITCH_LANE, laneName)))
        options.add(XCEditSheet.Item(ENV_DEBUG_ENTER_VIS, "debug入口可见性"))
        options.add(XCEditSheet.Item(ENV_WEBVIEW_STATIC, "WebView Statics"))

        XCEditSheet.show(activity, title, options) { selectedId ->
            when (selectedId)
            {
                ENV_PROD -> {
                    switchEnvironment(activity, ENV_PROD)
                    // Runs right after switchEnvironment returns, well before the restart it posts
                    // one second later.
                    ZensaLioManager.clearAllPackages()
                }
                ENV_TEST -> {
                    switchEnvironment(activity, ENV_TEST)
                    ZensaLioManager.clearAllPackages()
                }
                ENV_NO_STATISTICS -> setStatisticsEnabled(activity, ENV_NO_STATISTICS)
                ENV_STATISTICS -> setStatisticsEnabled(activity, ENV_STATISTICS)
                ENV_DEBUG_ENTER_VIS -> {
                    // Flips visibility, persists it synchronously, then updates the on-screen
                    // entry view.
                    DebugEnterManager.isVisible = !DebugEnterManager.isVisible
                    val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
                    prefs.edit()
                        .putBoolean("ph_debug_enter_visibility", DebugEnterManager.isVisible)
                        .commit()
                    DebugEnterManager.setEnterViewVisible(activity, DebugEnterManager.isVisible)
                }
                ENV_WEBVIEW_STATIC -> {
                    // Toggles the WEB_DEBUG flag in the app preferences; nothing else reads it in
                    // this class.
                    val debugEnabled = AppInstanceHolder.getInstance().getAppPreferences().getBoolean("WEB_DEBUG", false)
                    AppInstanceHolder.getInstance().getAppPreferences().edit()
                        .putBoolean("WEB_DEBUG", !debugEnabled)
                        .apply()
                }
                else -> switchEnvironment(activity, selectedId)
            }
        }
    }

    companion object
    {
        // Option ids double as the stored environment index; only 1 and 2 are ever saved as the
        // environment.
        private const val PREF_KEY_CURRENT_ENV = "key_current_env"
        private const val ENV_PROD = 1
        private const val ENV_TEST = 2
        private const val ENV_STATISTICS = 3
        private const val ENV_NO_STATISTICS = 4
        private const val ENV_SWITCH_LANE = 6
        private const val ENV_DEBUG_ENTER_VIS = 7
        private const val ENV_WEBVIEW_STATIC = 10
        private const val RESTART_TAP_DELAY_MS = 1000L

        val isDebugEnabled = false

        // Shared lane state read by rewriteHost and applyToEngine; empty means no lane.
        var currentLaneName: String = ""
        // Interceptor currently installed by applyToEngine, kept so the next call can remove it.
        var envConfig: LaneHeaderInterceptor? = null

        val helper = EnvHelper()

        @Volatile
        private var instance: EnvSwitcher? = null

        @JvmStatic
        fun getSharedInstance(): EnvSwitcher = helper.obtainInstance()

        @JvmStatic
        fun setupTextView(view: TextView)
        {
            helper.setupTextView(view)
        }
    }
}
