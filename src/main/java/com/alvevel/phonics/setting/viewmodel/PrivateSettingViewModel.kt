/*
 * Works out a 0, 1 or 2 state for the photo, camera and microphone rows and publishes each one
 * through an ObservableField. It also sends row taps to the system app-settings screen. Each
 * provider reads the current grant from PermissionManager and passes a Check and Value pair built
 * from it to resolveState. The fields change only when refreshStates is called.
 */
package com.alvevel.phonics.setting.viewmodel

import android.view.View

import androidx.databinding.ObservableField

import com.alvevel.phonics.base.AppContextHolder2
import com.alvevel.phonics.base.banner.MineApi
import com.alvevel.phonics.base.extension.getActivityIntent
import com.alvevel.phonics.base.rx.StateProvider
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.base.utils.SettingsIntents
import com.alvevel.phonics.base.viewmodel.BaseViewModel
import com.obvalia.utils.media.PermissionManager

class PrivateSettingViewModel(
    dataManager: MineApi,
    schedulerProvider: StateProvider
) : BaseViewModel<Any>(dataManager, schedulerProvider) {
    private val photoState: ObservableField<Int> = ObservableField()
    private val cameraState: ObservableField<Int> = ObservableField()
    private val micState: ObservableField<Int> = ObservableField()

    /**
     * The grant is read each time the lambda runs, not when the view model is built, so every
     * refresh sees the current permission.
     */
    private val photoStateProvider = {
        val granted = PermissionManager.getInstance().hasPhotoPermission(AppContextHolder2.getApplication())
        resolveState(PhotoPermissionCheck(granted), PhotoPermissionValue(granted))
    }
    private val micStateProvider = {
        val granted = PermissionManager.getInstance().hasMicPermission(AppContextHolder2.getApplication())
        resolveState(MicPermissionCheck(granted), MicPermissionValue(granted))
    }
    private val cameraStateProvider = {
        val granted = PermissionManager.getInstance().hasCameraPermission(AppContextHolder2.getApplication())
        resolveState(CameraPermissionCheck(granted), CameraPermissionValue(granted))
    }

    /**
     * Returns false for any view, so onCameraClick and onPhotoClick both take the openSettings
     * branch.
     */
    fun canOpenUrl(view: View): Boolean {
        return false
    }

    fun onCameraClick(view: View) {
        if (canOpenUrl(view)) {
            val intent = view.getActivityIntent()
            intent?.let {
                Router.sendEventFromView(view, it.getStringExtra("url1"))
            }
        } else {
            openSettings()
        }
    }

    fun getCameraState(): ObservableField<Int> {
        return cameraState
    }

    fun getMicState(): ObservableField<Int> {
        return micState
    }

    fun getPhotoState(): ObservableField<Int> {
        return photoState
    }

    // 0 when the first check holds, 1 when the second one does, otherwise 2.
    fun resolveState(when0: () -> Boolean, when1: () -> Boolean): Int {
        // The order matters because the Check is tried first. Denied with no flag gives 0. Denied
        // after a tap gives Check false and Value false, so 2. Granted gives Check false and Value
        // true, so 1.
        return when {
            when0.invoke() -> 0
            when1.invoke() -> 1
            else -> 2
        }
    }

    fun openSettings() {
        // The activity is started from the application context, not from the calling view's
        // activity.
        AppContextHolder2.getApplication().startActivity(SettingsIntents.createAppSettingsIntent(AppContextHolder2.getApplication()))
    }

    fun onMicClick(view: View) {
        openSettings()
    }

    fun onPhotoClick(view: View) {
        if (canOpenUrl(view)) {
            val intent = view.getActivityIntent()
            intent?.let {
                Router.sendEventFromView(view, it.getStringExtra("url2"))
            }
        } else {
            openSettings()
        }
    }

    fun refreshStates() {
        // Each call queries the permissions and stored flags again before setting the fields.
        photoState.set(photoStateProvider.invoke())
        cameraState.set(cameraStateProvider.invoke())
        micState.set(micStateProvider.invoke())
    }
}
