/*
 * Keeps a persisted on/off switch for the X5 web engine and reports it, along with three packages'
 * versions, under event 1211. On first use the object reads three preference flags and applies the
 * stored switch to QbSdk. setX5Enabled only persists a new value and marks it pending, and
 * reportPendingSwitch later sends and clears that mark. Package data is gathered on a pool thread
 * through reportAppsAsync.
 */
package com.alvevel.phonics.base

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Bundle
import android.util.Log
import app.core.report.DeviceInfoInterface
import app.stats.ReportScheduler
import app.core.thread.ThreadPools
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsPrivacyAccess
import com.obvalia.utils.extension.getPackageInfo2
import com.obvalia.utils.extension.restartApp
import app.core.media.ScreenUtils
import org.json.JSONObject

/**
 * X5 内核开关管理及相关上报
 */
object X5Manager {
    private val TAG = X5Manager::class.java.simpleName + "_log"

    private val DISABLE_X5_KEY = "disable_x5"
    private val X5_ON_KEY = X5Manager::class.java.name + "x5_on_boolean"
    private val LOCAL_X5_ON_KEY = X5Manager::class.java.name + "LOCAL_X5_ON_BOOLEAN_CHANGED"
    private val X5_ON_CHANGED_KEY = X5Manager::class.java.name + "x5_on_boolean_changed"

    /**
     * X5 内核开关，默认开
     */
    private var x5On = true
    private var localX5On = false
    private var changedPending = false

    /**
     * Defaults are switch on, local flag off and no pending report, so a fresh install starts with
     * X5 enabled.
     */
    init {
        x5On = BaseGlobals.getPreferences().getBoolean(X5_ON_KEY, true)
        localX5On = BaseGlobals.getPreferences().getBoolean(LOCAL_X5_ON_KEY, false)
        changedPending = BaseGlobals.getPreferences().getBoolean(X5_ON_CHANGED_KEY, false)
        applyX5Environment(x5On)
    }

    private fun initAppUtils(context: Context) {
        restartApp(context)
    }

    /**
     * 上报微信、QQ 与 QQ 浏览器的包版本信息
     */
    private fun collectAndReportApps(context: Context) {
        val deviceInfo: DeviceInfoInterface = ReportScheduler.getDeviceInfo()
        Log.d(TAG, "tencent_report")
        val apps = JSONObject().apply {
            put("wechat", toPackageJson(getPackageInfo2(context, "com.tencent.mm")))
            put("mobileqq", toPackageJson(getPackageInfo2(context, "com.tencent.mobileqq")))
            put("qqbrowser", toPackageJson(getPackageInfo2(context, "com.tencent.mtt")))
        }
        deviceInfo.report(1211, apps.toString())
    }

    private fun applyX5Environment(enabled: Boolean) {
        // Enabling undoes forceSysWebView, starts X5 with no callback and passes the Android id
        // and model to the SDK's privacy config. Disabling only forces the system WebView.
        if (enabled) {
            QbSdk.unForceSysWebView()
            QbSdk.initX5Environment(AppContextHolder.app, null)
            val configInfo = Bundle().apply {
                putString("android_id",
                    ScreenUtils.getAndroidId(AppContextHolder.app))
                putString("model",
                    ScreenUtils.getModel())
            }
            TbsPrivacyAccess.configureAllPrivacy(
                AppContextHolder.app,
                configInfo
            )
        } else {
            QbSdk.forceSysWebView()
        }
    }

    fun isX5Enabled(): Boolean = x5On

    /**
     * Null input gives null. org.json drops a key whose value is null, so a package for which
     * getPackageInfo2 yields null is absent from the report.
     */
    fun toPackageJson(packageInfo: PackageInfo?): JSONObject? = packageInfo?.let {
        JSONObject().apply {
            put("packageName", it.packageName)
            put("versionName", it.versionName)
        }
    }

    fun scheduleAppUtilsInit(context: Context) {
        // Runs on the main handler 2000 ms later, and the context is held until then.
        BaseGlobals.getMainHandler().postDelayed({ initAppUtils(context) }, 2000)
    }

    /**
     * 以 disable_x5 为键上报传入的开关值
     */
    fun reportX5Switch(enabled: Boolean) {
        val deviceInfo: DeviceInfoInterface = ReportScheduler.getDeviceInfo()
        val payload = JSONObject().apply { put(DISABLE_X5_KEY, enabled) }
        deviceInfo.report(1211, payload.toString())
    }

    fun reportPendingSwitch() {
        // Sends only when setX5Enabled saved a change. Clearing the flag in memory and on disk
        // makes later calls no-ops until the next change.
        if (changedPending) {
            Log.d(TAG, "switch_report")
            reportX5Switch(x5On)
            changedPending = false
            saveBoolean(false, X5_ON_CHANGED_KEY)
        }
    }

    fun reportAppsAsync(context: Context) {
        ThreadPools.executor().execute { collectAndReportApps(context) }
    }

    fun setX5Enabled(enabled: Boolean): Boolean {
        // Example: with x5On true, setX5Enabled(true) returns false and writes nothing, while
        // setX5Enabled(false) sets x5On, commits, marks a pending report and returns true.
        if (enabled == x5On) return false
        x5On = enabled
        // The pending flag is set only when the new value committed. A failed commit returns false
        // without setting it.
        return if (saveBoolean(enabled, X5_ON_KEY)) {
            changedPending = true
            saveBoolean(true, X5_ON_CHANGED_KEY)
            true
        } else false
    }

    fun saveBoolean(value: Boolean, key: String): Boolean {
        val editor = BaseGlobals.getPreferences().edit()
        editor.putBoolean(key, value)
        return editor.commit()
    }

    fun setLocalX5On(enabled: Boolean) {
        localX5On = enabled
        saveBoolean(enabled, LOCAL_X5_ON_KEY)
    }

}
