/*
 * Decides whether to offer switching the X5 web engine on and restarting the app when WebGL is
 * reported unsupported. showRestartDialog first checks the feature flag and the current X5 state,
 * then asks WebGlSupportChecker. When a dialog is shown, its first button goes to onConfirmRestart
 * and its second does nothing.
 */
package com.alvevel.phonics.course.audio

import android.app.Activity
import android.view.View
import android.widget.Toast
import com.alvevel.phonics.base.X5Manager
import com.alvevel.phonics.base.view.DialogPresenter
import com.obvalia.utils.extension.isWebGlCheckEnabled

object RestartDialogHelper {
    /**
     * 检测 WebGL 支持状态，如果不支持则弹出重启引导对话框。
     *
     * @return true 表示 WebGL 不支持并已弹出对话框，false 表示无需处理
     */
    fun showRestartDialog(
        activity: Activity
    ): Boolean {
        // There is nothing to offer when the check is off or X5 is already enabled.
        if (!isWebGlCheckEnabled() || X5Manager.isX5Enabled()) {
            return false
        }

        try {
            if (!WebGlSupportChecker.getInstance().isSupported) {
                val presenter = DialogPresenter.create(activity, 12)
                presenter.setButtons(
                    { v: View -> this.onConfirmRestart(presenter, activity, v) },
                    { v: View -> this.ignoreClick(v) }
                )
                presenter.show()
                return true
            }
        } catch (e: Exception) {
            // If querying support throws, a support check is started instead, no dialog is shown
            // and the method returns false.
            WebGlSupportChecker.getInstance().checkSupport(activity, null)
        }
        return false
    }

    /**
     * 确认重启按钮点击：设置 X5 开关并调度 App 重启。
     */
    private fun onConfirmRestart(presenter: DialogPresenter, activity: Activity, v: View) {
        // The toast, the local flag and the init scheduling happen only when enabling X5 succeeds,
        // but the dialog is dismissed either way.
        if (X5Manager.setX5Enabled(true)) {
            Toast.makeText(activity, "修改成功，即将重启APP", Toast.LENGTH_SHORT).show()
            X5Manager.setLocalX5On(true)
            X5Manager.scheduleAppUtilsInit(presenter.context)
        }
        presenter.dismissDialog()
    }

    /**
     * 第二个按钮点击：不做处理。
     */
    private fun ignoreClick(v: View) {
    }
}
