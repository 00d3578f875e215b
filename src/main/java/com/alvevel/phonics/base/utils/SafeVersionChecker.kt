/*
 * Decides from online config strings whether the installed build counts as a safe version on the
 * current distribution channel, and whether two features are switched on. Each check reads a
 * config key from OnlineConfigManager and the channel from AccountManager. Most checks then test
 * whether the config text contains a token such as "channel-versionName". The version name is read
 * fresh from the package manager with "-debug" removed, and nothing is cached, so every call reads
 * config and package info again.
 */
package com.alvevel.phonics.base.utils

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import com.alvevel.phonics.base.w.OnlineConfigManager
import com.obvalia.utils.AccountManager
import com.obvalia.utils.AppContextHolder

object SafeVersionChecker {
    /**
     * Example: on channel "xiaomi" with version "2.3.0", this is true only if the config contains
     * "xiaomi-2.3.0". A null config outside the four vendor channels gives false.
     */
    fun isSafeVersion(): Boolean {
        val safeVersionConfig: String? = OnlineConfigManager.getInstance().getString("safe_version_android")
        val channel = AccountManager.appInfo().channel()
        // On these vendor channels the check passes when no config is set or for the exempt account
        return if (TextUtils.equals(channel, "oppo") || TextUtils.equals(channel, "vivo")
                || TextUtils.equals(channel, "huawei") || TextUtils.equals(channel, "honor")
        ) {
            if (TextUtils.isEmpty(safeVersionConfig) || AccountManager.account().userId() == 115409L) {
                true
            } else safeVersionConfig?.contains("$channel-" + this.appVersionName) ?: false
        } else safeVersionConfig?.contains("$channel-" + this.appVersionName) ?: false
    }

    /**
     * Debug builds drop "-debug" so they match the same config tokens as release builds. If lookup
     * fails the value is null, and the searched token becomes, for example, "oppo-null".
     */
    private val appVersionName: String?
        get() {
            return try {
                val pm: PackageManager = AppContextHolder.context().getPackageManager() ?: return null
                val packageInfo: PackageInfo = pm.getPackageInfo(AppContextHolder.context().getPackageName(), 0)
                // A null versionName throws here; the catch below turns that into a null result.
                packageInfo.versionName.replace("-debug", "")
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        }

    /**
     * Besides per-channel tokens, an "all-<version>" token approves every channel except "update"
     * and "none". When that token is present, those two channels get false even if their own token
     * is listed too.
     */
    fun isImSafeVersion(): Boolean {
        val safeVersionConfig: String? = OnlineConfigManager.getInstance().getString("im_safe_version_android")
        val channel = AccountManager.appInfo().channel()
        // On these vendor channels the check passes when no config is set or for the exempt account
        if ((TextUtils.equals(channel, "oppo") || TextUtils.equals(channel, "vivo")
                || TextUtils.equals(channel, "huawei") || TextUtils.equals(channel, "honor"))
            && (TextUtils.isEmpty(safeVersionConfig) || AccountManager.account().userId() == 115409L)
        ) {
            return true
        }
        // Only null stops here; an empty string falls through and fails both contains checks
        // below.
        if (safeVersionConfig == null) {
            return false
        }
        if (safeVersionConfig.contains("all-" + this.appVersionName)) {
            return !TextUtils.equals("update", channel) && !TextUtils.equals("none", channel)
        }
        return safeVersionConfig.contains("$channel-" + this.appVersionName)
    }

    /**
     * Channels are listed with a trailing comma: "oppo,vivo," enables oppo and vivo. An empty or
     * missing value disables every channel.
     */
    fun isImLinkEnabled(): Boolean {
        val imSafeVersion: String? = OnlineConfigManager.getInstance().getString("im_link_enable")
        val channel = AccountManager.appInfo().channel()
        return if (TextUtils.isEmpty(imSafeVersion)) {
            false
        } else imSafeVersion!!.contains("$channel,")
    }

    /**
     * An account id listed in this config, followed by a comma, turns the feature off for that
     * account regardless of channel.
     */
    fun isBbgRtcVideoEnabled(): Boolean {
        val whiteList: String? =
            OnlineConfigManager.getInstance().getString("bbg_rtc_video_whitte_list")
        val accountId = AccountManager.account().userId()
        if (!TextUtils.isEmpty(whiteList)) {
            val deny = "$accountId,"
            if (whiteList!!.contains(deny)) {
                return false
            }
        }

        var enable = AccountManager.appInfo().channel().startsWith("bbg_")
        val enableBbg = TextUtils.equals("true", OnlineConfigManager.getInstance().getString("bbg_enable_rtc_video_mode"))
        // True only on channels starting with "bbg_", and only while the flag is anything other
        // than the exact string "true" (absent counts).
        return !enableBbg && enable
    }
}
