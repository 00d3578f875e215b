/*
 * Collects device and app attributes once, in the constructor of a process-wide singleton, and
 * turns them into JSON. The `device` getter builds a flat object, adding memory, notch and CPU
 * values that are read at call time. Reporting starts in registerOaidCallback: a remote switch
 * decides between requestOaid reporting at once with an empty OAID and fetching one first. Either
 * way, reportDeviceInfo has fillReportData build the nested payload and hands it to NetworkConfig.
 * The root check result is kept in a companion-level cache.
 */
package com.alvevel.phonics.aicamera

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import app.http.client.ConnectivityMonitor
import com.alvevel.phonics.app.AppController
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.utils.MemoryInfoUtils
import com.alvevel.phonics.notch.NotchHelper
import com.tencent.smtt.sdk.QbSdk
import com.umeng.umzid.R
import com.obvalia.utils.AppVersionUtils
import com.obvalia.utils.DeviceProvider
import com.obvalia.utils.media.PermissionManager
import com.obvalia.utils.oaid.OaidHelper
import lib.common.ad.AdTracker
import lib.common.config.RemoteSwitch
import lib.common.config.SwitchCallback
import app.media.ScreenUtils2
import java.io.File
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private, so instances come only from obtain, and the context of the first
 * caller is the one retained.
 */
class DeviceInfo private constructor(context: Context) : DeviceProvider {
    private var model: String? = null
    private var osVersion: String? = null
    private var jailbroken: Int = 0
    private var osName: String? = null
    private var resolution: String? = null
    private var mac: String? = null
    private var telephonyManager: TelephonyManager? = null
    private var carrier: String? = null
    private var appName: String? = null
    private var packageName: String? = null
    private var appVersion: String? = null
    private var channel: String? = null
    private var dpi: Int = 0
    private val context: Context

    /**
     * Mutates and returns the same target. Both keys are put on target only after every inner put,
     * so a JSONException in an inner put leaves target without either key.
     */
    private fun fillReportData(target: JSONObject, oaid: String?): JSONObject {
        try {
            JSONObject().also { appSetup ->
                JSONObject().also {
                    it.put("model", this.model)
                    it.put("os", this.osName)
                    it.put("os_ver", this.osVersion)
                    it.put("resolution", this.resolution)
                    it.put("dpi", this.dpi)
                    // Reports "native" when QbSdk says the system WebView is forced, otherwise
                    // "x5".
                    it.put("webview_core", if (QbSdk.getIsSysWebViewForcedByOuter()) "native" else "x5")
                    it.put("is_jailbreak", this.jailbroken)
                    it.put("mac", this.mac)
                    it.put("carrier", this.carrier)
                    // Guest status is read on each call rather than cached at construction, so it
                    // reflects the current login state.
                    it.put("isreg", if (AppGlobals.getAppLike().isGuest()) 0 else 1)
                    it.put("android_id", ScreenUtils2.getAndroidId(AppController.instance().application))
                    it.put("oaid", oaid)
                    // app_key and package both carry the package name.
                    appSetup.put("app_key", this.packageName)
                    appSetup.put("app_name", this.appName)
                    appSetup.put("app_ver", this.appVersion)
                    appSetup.put("package", this.packageName)
                    appSetup.put("channel", this.channel)
                    target.put("device", it)
                    target.put("app_setup", appSetup)
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return target
    }

    /**
     * Builds a new object on every access. It omits the app_setup, android_id, oaid and
     * webview_core data of the report, and adds notch, memory, CPU and brand values.
     */
    override val device: JSONObject
        get() {
            val json = JSONObject()
            try {
                json.put("model", this.model)
                json.put("os", this.osName)
                json.put("os_ver", this.osVersion)
                json.put("resolution", this.resolution)
                json.put("dpi", this.dpi)
                json.put("is_jailbreak", this.jailbroken)
                json.put("mac", this.mac)
                json.put("carrier", this.carrier)
                json.put("isreg", if (AppGlobals.getAppLike().isGuest()) 0 else 1)
                json.put("package", this.packageName)
                // notch_height is only present when a notch is detected.
                if (NotchHelper.getInstance().hasNotch()) {
                    json.put("is_notchscreen", 1)
                    json.put("notch_height", NotchHelper.getInstance().getNotchHeight())
                } else {
                    json.put("is_notchscreen", 0)
                }
                val memoryInfo = MemoryInfoUtils.getMemoryInfo(AppController.instance().application)
                val totalMem = memoryInfo.totalMem
                // Integer division truncates; for example, totalMem 4294967296 / 1048576 = 4096
                // MB.
                val bytesPerMb = 1048576
                json.put("physical_memory", totalMem / bytesPerMb.toLong())
                json.put("free_ram", memoryInfo.availMem / bytesPerMb.toLong())
                json.put("cpu_count", Runtime.getRuntime().availableProcessors())
                json.put("brand", Build.BRAND)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return json
        }

    /**
     * onResult and onUpdated each send a report, so a later switch update produces another one.
     * onLaterError reports without an OAID, and onError sends nothing.
     */
    fun registerOaidCallback() {
        RemoteSwitch.query("use_oaid_sdk_2", object : SwitchCallback {
            override fun onError(key: String?) {
            }

            override fun onLaterError(key: String?) {
                requestOaid(key, false)
            }

            override fun onResult(key: String?, on: Boolean) {
                requestOaid(key, on)
            }

            override fun onUpdated(key: String?, on: Boolean) {
                requestOaid(key, on)
            }
        })
    }

    /**
     * Any Throwable while reading the subscriber ID, or a null or empty ID, gives "unknown". Codes
     * are matched anywhere in the ID, not only as a prefix.
     */
    private fun resolveCarrier(): String? {
        val subscriberId: String?
        try {
            subscriberId = telephonyManager!!.subscriberId
        } catch (unused: Throwable) {
            return "unknown"
        }
        if (subscriberId != null && "" != subscriberId) {
            return when {
                subscriberId.contains("46000") || subscriberId.contains("46002") -> {
                    "中国移动"
                }

                subscriberId.contains("46001") -> {
                    "中国联通"
                }

                subscriberId.contains("46003") -> {
                    "中国电信"
                }

                else -> {
                    "unknown"
                }
            }
        }
        return "unknown"
    }

    private fun requestOaid(key: String?, on: Boolean) {
        // A mismatched key or a disabled switch reports with an empty string rather than null.
        if ("use_oaid_sdk_2" != key || !on) {
            reportDeviceInfo("")
        } else {
            // The report is sent from the callback once OaidHelper delivers a value.
            OaidHelper.fetchOaid(this.context) { oaid -> onOaidResult(oaid) }
        }
    }

    private fun onOaidResult(oaid: String?) {
        // AdTracker is given the OAID and the network subtype before the report is sent.
        AdTracker.getInstance().setOaid(oaid)
        AdTracker.getInstance().setNetworkSubtype(ConnectivityMonitor.getNetworkSubtypeName())
        reportDeviceInfo(oaid)
    }

    private fun reportDeviceInfo(oaid: String?) {
        val json = JSONObject()
        fillReportData(json, oaid)
        NetworkConfig.createRequest("/stat/report_device_info", json, null)
    }

    private fun initDeviceInfo() {
        // Assigned first because resolveCarrier, called below, dereferences it.
        this.telephonyManager = this.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        this.model = Build.MODEL
        this.osName = "Android"
        this.osVersion = Build.VERSION.RELEASE
        this.resolution = ScreenUtils2.getScreenWidth(this.context).toString() + "x" + ScreenUtils2.getScreenHeight(this.context)
        this.dpi = ScreenUtils2.getDensityDpi(this.context)
        this.mac = ScreenUtils2.getMacAddress(this.context)
        this.jailbroken = isJailbroken
        // With the phone-state permission the carrier comes from the subscriber ID; without it,
        // from ScreenUtils2.getCarrierName.
        this.carrier = if (PermissionManager.getInstance().hasPhoneStatePermission(this.context)) resolveCarrier() else ScreenUtils2.getCarrierName(this.context)
        this.appName = this.context.getString(R.string.app_name)
        this.appVersion = AppVersionUtils.getVersionName(this.context)
        this.packageName = AppController.instance().application.packageName
        // The channel is captured once, so later preference changes are not reflected.
        this.channel = AppGlobals.getPreferenceStore().getChannel()
    }

    /** Returns 1 if an "su" binary is found in a common location, otherwise 0; the result is cached. */
    private val isJailbroken: Int
        get() {
            // Paths are checked in order and the first hit wins; for example, "su" only in /sbin/
            // means four checks and a result of 1. Any Exception ends the search with 0, which is
            // cached.
            var i: Int
            if (rootCache == 1) {
                return 1
            }
            if (rootCache == 0) {
                return 0
            }
            val paths = arrayOf("/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/")
            i = 0
            while (i < paths.size) {
                try {
                    if (File(paths[i], "su").exists()) {
                        rootCache = 1
                        return 1
                    }
                    i++
                } catch (unused: Exception) {
                    rootCache = 0
                    return 0
                }
            }
            rootCache = 0
            return 0
        }

    init {
        // The context must be set before initDeviceInfo, which reads it.
        this.context = context
        initDeviceInfo()
    }

    companion object {
        /**
         * Holds the first caller's Context for the life of the process.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: DeviceInfo? = null

        // -1: not checked yet, 0: not rooted, 1: rooted
        private var rootCache = -1

        @JvmStatic
        fun obtain(context: Context): DeviceInfo {
            // Double-checked locking: the volatile read is the lock-free fast path, and the
            // re-check inside the lock makes concurrent first callers share one instance. Later
            // calls ignore their context.
            val current = instance
            if (current != null) {
                return current
            }
            synchronized(this) {
                var created = instance
                if (created == null) {
                    created = DeviceInfo(context)
                    instance = created
                }
                return created
            }
        }

    }
}
