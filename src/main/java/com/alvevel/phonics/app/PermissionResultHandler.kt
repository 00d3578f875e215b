/*
 * Decides how to handle a permission request for PermissionManager. Microphone, camera and storage
 * requests get an explanatory dialog first, and any other request goes straight to
 * PermissionRationaleAction. Branches are tested in order, so a request holding both CAMERA and
 * RECORD_AUDIO takes the microphone branch. Every dialog uses request code 14.
 */
package com.alvevel.phonics.app

import android.app.Activity
import androidx.core.app.ActivityCompat
import com.obvalia.utils.media.PermissionManager

object PermissionResultHandler : (Activity, Array<out String>, PermissionManager.Callback, Int) -> Unit {

    override fun invoke(activity: Activity, permissions: Array<out String>, callback: PermissionManager.Callback, requestCode: Int) {
        if ("android.permission.RECORD_AUDIO" in permissions) {
            // firstAsk is read before markRequested, so the dialog action captures true only on
            // the first request for this key; later calls pass false and reach the rationale or
            // settings path.
            val firstAsk = PermissionRequester.isFirstAsk("micphonePermissionSharedPreferences")
            if (firstAsk) {
                PermissionRequester.markRequested("micphonePermissionSharedPreferences")
            }

            PermissionRequester.showPermissionDialog(
                    activity,
                    14,
                    PermissionRequester.buildRationaleMessage("课堂跟读、发送语音", "麦克风"),
                    permissions
            ) {
                PermissionRequester.rationaleAction(activity, permissions, "micphonePermissionSharedPreferences", firstAsk)
            }
        } else if ("android.permission.CAMERA" in permissions) {
            val firstAsk = PermissionRequester.isFirstAsk("cameraPermissionSharedPreferences")
            if (firstAsk) {
                PermissionRequester.markRequested("cameraPermissionSharedPreferences")
            }

            PermissionRequester.showPermissionDialog(
                    activity,
                    14,
                    PermissionRequester.buildRationaleMessage("视频上课、上传头像", "相机"),
                    permissions
            ) {
                PermissionRequester.rationaleAction(activity, permissions, "cameraPermissionSharedPreferences", firstAsk)
            }
        } else if ("android.permission.WRITE_EXTERNAL_STORAGE" in permissions) {
            val firstAsk = PermissionRequester.isFirstAsk("photoPermissionSharedPreferences")
            if (firstAsk) {
                PermissionRequester.markRequested("photoPermissionSharedPreferences")
            }

            PermissionRequester.showPermissionDialog(
                    activity,
                    14,
                    PermissionRequester.buildRationaleMessage("保存图片、上传图片", "相册"),
                    permissions
            ) {
                PermissionRequester.rationaleAction(activity, permissions, "photoPermissionSharedPreferences", firstAsk)
            }
        } else {
            // No dialog here, and the photo key is reused. If the rationale state is unchanged
            // between the two checks, both values end in a request: false gives showRationale true
            // and a direct request, and true makes the action's own rationale check succeed.
            val firstAsk = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])
            PermissionRequester.rationaleAction(activity, permissions, "photoPermissionSharedPreferences", firstAsk.not())
        }
    }
}
