/*
 * Runs after the user confirms the in-app permission dialog. It either asks the system for the
 * permissions, or, when the system prompt is not available, opens the settings screen and reports
 * the current grant states to PermissionManager. permissions must be non-empty, since the
 * rationale check reads permissions[0].
 */
package com.alvevel.phonics.app

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import com.alvevel.phonics.base.utils.SettingsIntents
import com.obvalia.utils.media.PermissionManager

object PermissionRationaleAction : (Activity, Array<out String>, String, Boolean) -> Unit {

    override fun invoke(activity: Activity, permissions: Array<out String>, key: String, showRationale: Boolean) {

        var agreed = true
        if (showRationale) {
            //用户允许授予权限
            if (activity.parent != null) {
                // When the activity is embedded in a parent, the request goes through the parent;
                // the request code is 1 in every branch.
                ActivityCompat.requestPermissions(activity.parent, permissions, 1)
            } else {
                ActivityCompat.requestPermissions(activity, permissions, 1)
            }
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                //系统的弹窗
                if (activity.parent != null) {
                    ActivityCompat.requestPermissions(activity.parent, permissions, 1)
                } else {
                    ActivityCompat.requestPermissions(activity, permissions, 1)
                }
            } else {
                // 系统的弹窗， 用户勾选了不在提示 或 非首次请求用户禁止权限
                val grantResult = PermissionRequester.checkPermissionStates(permissions, activity)

                grantResult.forEach {
                    if (it != PackageManager.PERMISSION_GRANTED) {
                        agreed = false
                    }
                }

                // Any non-granted entry, for example states [0, -1], opens settings; when all are
                // granted, settings is skipped but the results are still reported.
                if (agreed.not()) {
                    activity.startActivity(SettingsIntents.settingsIntent(activity))
                }

                PermissionManager.getInstance().notifyPermissionResult(permissions, grantResult)
            }
        }
    }
}
