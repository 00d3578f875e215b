/*
 * Runs an in-app upgrade: it receives version results from UpdateChecker, decides whether to
 * prompt, shows an UpgradeDlg, downloads the APK through ProgressListenerHolder and then installs
 * it. Progress is reported along two paths: Handler messages update a notification, and a listener
 * set by dialog state 4 updates the dialog button. The shared state is upgradeDialog, versionData,
 * downloadTask and progressListener. startUpdate sets state 4 before the download starts, so the
 * listener exists before the first progress callback. Handler message 2 carries progress and
 * message 1 marks the download as finished.
 */
package com.alvevel.phonics.shared.update

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.format.Formatter
import android.widget.RemoteViews
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import com.alvevel.phonics.R
import com.alvevel.phonics.app.AppController
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.base.AppContextHolder2
import com.alvevel.phonics.base.track.EventTracker
import com.alvevel.phonics.base.view.DialogPresenter
import com.alvevel.phonics.base.view.UpgradeDlg
import com.alvevel.phonics.shared.update.UpdateChecker.VersionInfo
import com.obvalia.utils.EventMessage
import com.obvalia.utils.extension.parseColor
import com.obvalia.utils.toast.ToastUtil
import com.obvalia.utils.media.PermissionManager
import app.media.ScreenUtils2
import app.http.client.HttpTask
import app.http.client.ProgressListenerHolder
import cn.ipalfish.im.notify.NotificationHelper
import de.greenrobot.event.EventBus
import java.io.File

/**
 * Serves as the callback for three sources: version-check results, download progress and download
 * completion, and it registers itself with each of them.
 */
class AppUpdater(private val activity: FragmentActivity) : UpdateChecker.UpdateCallback, ProgressListenerHolder.ProgressListener, HttpTask.OnTaskFinishListener {
    /**
     * Receives (success, the forceUpdate flag from the checker, data) each time onResult runs.
     */
    var resultCallback: ((Boolean, Boolean, VersionInfo?) -> Unit)? = null
    var closeCallback: (()->Unit)? = null
    private val externalCacheDir = AppContextHolder2.getApplication().externalCacheDir

    /**
     * Picks the folder the APK is saved in and decides whether a storage permission request is
     * needed; any exception gives false, which means the internal cache dir plus a permission
     * request.
     */
    private val isExternalStorage = try {
        externalCacheDir != null && Environment.isExternalStorageEmulated(externalCacheDir!!)
    } catch (e: Throwable) {
        false
    }

    /**
     * 搜索到版本信息事件
     */
    var versionData: VersionInfo? = VersionInfo.loadSaved()

    /**
     * 下载任务
     */
    private var downloadTask: ProgressListenerHolder? = null

    /**
     * 通知
     */
    private var notification: Notification? = null

    /**
     * 进度条回调
     */
    private var progressListener: ProgressListenerHolder.ProgressListener? = null

    /**
     * 增加handler支持
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        // A what of 2 carries progress in arg1 (total) and arg2 (current); a what of 1 means the
        // download finished.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                2 -> {
                    val total = msg.arg1
                    val cur = msg.arg2
                    // A full or over-full progress message is dropped, because completion is
                    // handled by message 1, which cancels the notification.
                    if (cur >= total) {
                        return
                    }
                    // The notification is built once and then reused; later messages only change
                    // remoteViews and notify again.
                    if (null == notification) {
                        notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Notification.Builder(AppController.instance().getApplication(), "daltenix").build()
                            NotificationHelper.createBuilder(AppController.instance().getApplication(), false).build()
                        } else {
                            Notification.Builder(AppController.instance().getApplication()).notification
                        }
                        notification?.icon = AppController.instance().appIconResId()
                        notification?.contentView = remoteViews
                        notification?.tickerText = AppController.instance().getApplication().getApplicationContext().getResources().getString(com.umeng.umzid.R.string.app_name)
                    }
                    // The downloaded part uses formatFileSize and the total uses
                    // formatShortFileSize, which gives a label such as downloaded size slash total
                    // size.
                    val progressString = Formatter.formatFileSize(AppController.instance().getApplication(), cur.toLong()) + "/" + Formatter.formatShortFileSize(AppController.instance().getApplication(), total.toLong())
                    remoteViews.setTextViewText(R.id.download_progress, progressString)
                    remoteViews.setProgressBar(R.id.download_progressbar, total, cur, false)
                    // This id must match the one cancelled in branch 1, or the progress
                    // notification stays after the install starts.
                    val viewId = 1436421068
                    notificationManager.notify(viewId, notification)
                }
                1 -> {
                    notificationManager.cancel(1436421068)
                    installApk()
                }
                else -> {
                }
            }
        }
    }

    /**
     * 通知栏
     */
    private val notificationManager: NotificationManager = AppController.instance().getApplication().getApplicationContext().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * 远端组件
     */
    private val remoteViews: RemoteViews = RemoteViews(AppController.instance().getApplication().getPackageName(), R.layout.notification_download).apply {
        setImageViewResource(R.id.download_img, AppController.instance().appIconResId())
    }

    /**
     * 是否厂商渠道
     */
    private fun isVendorChannel(): Boolean {
        // Compares the stored channel with a fixed value; when it matches, startUpdate opens the
        // app by package name instead of downloading.
        return "youxuepai" == AppGlobals.getPreferenceStore().getChannel()
    }

    /**
     * 新版本信息对话框
     */
    private var upgradeDialog: UpgradeDlg? = null

    /**
     * 是否强制更新
     */
    var forceUpdate = false

    /**
     * 是否自动弹出更新提示
     */
    var autoPrompt = true
    private val versionChecker = UpdateChecker()


    /**
     * Registers this object with versionChecker, so results of checkVersion arrive in onResult.
     */
    init {
        versionChecker.setListener(this)
    }

    /**
     * 显示版本更新信息弹窗
     * @param activity Activity?
     * @param versionData VersionInfo
     * @param isForceUpdate Boolean
     */
    fun showUpdateDialog(activity: Activity?, versionData: VersionInfo, isForceUpdate: Boolean = false) {
        // A null activity shows nothing and tracks nothing.
        if (activity == null) return
        EventTracker.trackPage("3.2_Phonics_Update_page._._")
        val dialog = DialogPresenter.create(activity, 16)
        dialog.show()
        val dlg = dialog.contentView
        // The button handlers are wired only when the content view is an UpgradeDlg.
        if (dlg is UpgradeDlg) {
            upgradeDialog = dlg
            dlg.setData(versionData.details)
            if (isForceUpdate) {
                // A forced update hides the close button, so the dialog cannot be dismissed from
                // it.
                dlg.hideClose()
            }
            // Resets the button to state 1, even if an earlier dialog had been left in another
            // state.
            updateDialogState(1)
            dlg.closeClicked = {
                closeCallback?.invoke()
                EventTracker.trackClick("3.2_Phonics_Update_page.2_Default_area.2_PHONICS_update_close_ele")
                dialog.dismissDialog()
            }
        }
    }

    /**
     * 状态1：默认状态。显示”立即升级“
     * 状态2：下载完成，显示“安装“
     * 状态3：失败，显示“重试”
     * 状态4：进度条条，显示百分比
     * @param status Int
     */
    fun updateDialogState(status: Int) {
        // Does nothing until showUpdateDialog has stored a dialog; each state replaces
        // positiveClicked, so only the latest handler runs.
        upgradeDialog?.let { dlg ->
            when (status) {
                1 -> {
                    dlg.setBtnText("立即升级")
                    dlg.setBtnEnable(true)
                    dlg.setProgress(0f)
                    dlg.updatePositiveBg(parseColor("#5A73FF"))
                    // The URL is read from versionData when the button is clicked, not from the
                    // data passed to showUpdateDialog.
                    dlg.positiveClicked = {
                        EventTracker.trackClick("3.2_Phonics_Update_page.2_Default_area.2_PHONICS_update_ele")
                        startUpdate(versionData!!.url)
                    }
                }
                2 -> {
                    dlg.setBtnText("安装")
                    dlg.setBtnEnable(true)
                    dlg.setProgress(1f)
                    dlg.updatePositiveBg(parseColor("#5A73FF"))
                    dlg.positiveClicked = { installApk() }
                }
                3 -> {
                    dlg.setBtnText("重试")
                    dlg.setBtnEnable(true)
                    dlg.setProgress(0f)
                    dlg.updatePositiveBg(parseColor("#5A73FF"))
                    dlg.positiveClicked = {
                        EventTracker.trackClick("3.2_Phonics_Update_page.2_Default_area.2_PHONICS_update_ele")
                        startUpdate(versionData!!.url)
                    }
                }
                4 -> {
                    // Forwards each download progress update to updateProgress on this dialog.
                    progressListener = ProgressListenerHolder.ProgressListener { total, cur ->
                        updateProgress(dlg, total, cur)
                    }
                    dlg.setBtnEnable(false)
                    dlg.positiveClicked = { }
                }
            }
        }
    }

    /**
     * 在弹窗按钮上显示下载进度
     */
    private fun updateProgress(dlg: UpgradeDlg, total: Int, cur: Int) {
        // A zero total is skipped. For example, cur 750 and total 3000 give 25, so the button
        // shows "25%" and the bar is set to 0.25.
        if (total == 0) return
        val progress = (cur / total.toFloat() * 100).toInt()
        dlg.setPositiveText("$progress%")
        dlg.updatePositiveBg(parseColor("#EFF1FF"), parseColor("#5A73FF"))
        dlg.setProgress(progress / 100f)
    }

    /**
     * 显示当前版本更新信息弹窗
     */
    fun showCurrentUpdateDialog() {
        versionData?.run {
            // The dialog is forced only when the saved action is "force".
            showUpdateDialog(activity, this, action == "force")
        }
    }

    /**
     * 返回搜索结果
     * @param success Boolean
     * @param msg String?
     */
    override fun onResult(success: Boolean, forceUpdate: Boolean, data: VersionInfo?, msg: String?) {
        // A successful check with no data reports (true, false, null) and stops there.
        if (success) {
            if (data == null) {
                resultCallback?.invoke(success, false, data)
                return
            }
            this.forceUpdate = forceUpdate
            // Prompting and saving happen only when the checker flags forceUpdate; otherwise the
            // data is only passed to resultCallback.
            if (forceUpdate) {
                val cacheVersion = VersionInfo.loadSaved()
                val versionName = cacheVersion?.versionName
                // The value is true when there is no cache, the cached name is missing or
                // different, the name is the same but the action changed, or the cached action is
                // alert or force. For example, a cached "alertone" with the same name and action
                // gives false, so no second prompt; a cached "alert" gives true on every check.
                val isVersionCodeChanged = cacheVersion == null || (versionName == null || versionName != data.versionName)
                        || cacheVersion.versionName == data.versionName && cacheVersion.action != data.action
                        || (cacheVersion.action == "alert" || cacheVersion.action == "force")

                if (isVersionCodeChanged && autoPrompt) {
                    // "redone" shows only the settings badge; "alert" and "alertone" show a dialog
                    // that can be closed; "force" hides the close button; any other action shows
                    // nothing.
                    when (data.action) {
                        "redone" -> showUpdateBadge()
                        "alert" -> showUpdateDialog(activity, data)
                        "force" -> showUpdateDialog(activity, data, isForceUpdate = true)
                        "alertone" -> showUpdateDialog(activity, data)
                    }
                }
                versionData = data
                data.save()
            }
        }
        resultCallback?.invoke(success, forceUpdate, data)
    }

    /**
     * 进度条回调更新
     * @param total Int
     * @param cur Int
     */
    override fun onProgress(total: Int, cur: Int) {
        // The notification update goes through the Handler, while progressListener is called
        // directly on the thread that calls onProgress.
        val msg = handler.obtainMessage()
        msg.what = 2
        msg.arg1 = total
        msg.arg2 = cur
        msg.sendToTarget()

        progressListener?.onProgress(total, cur)
    }

    /**
     * 检查更新
     */
    fun cancelDownload() {
        // Starts a version check, whose result comes back through onResult.
        versionChecker.checkVersion()
    }

    /***
     * 下载新版本地址
     * @param downloadUrl String
     */
    fun downloadApk(downloadUrl: String?) {
        // A missing URL moves the dialog from the progress state to retry.
        if (downloadUrl.isNullOrEmpty()) {
            updateDialogState(3)
            return
        }
        val download = { startDownload(downloadUrl) }
        // With the emulated external cache no permission is requested; otherwise the download
        // starts only after storage permission is granted.
        if (isExternalStorage) {
            download()
        } else {
            runWithStoragePermission(
                positiveDo = download,
                negativeDo = {
                    ToastUtil.showRes(R.string.download_daltenix_no_permission)
                    updateDialogState(3)
                }
            )
        }
    }

    /***
     * 开始下载
     * @param downloadUrl String
     */
    fun startDownload(downloadUrl: String) {
        // getApkPath is also used by installApk, so both always point to the same file.
        val savedName = getApkPath()
        // This object is passed as the finish listener here and set as the progress listener on
        // the next line.
        downloadTask = ProgressListenerHolder(downloadUrl, AppGlobals.getNetworkManager(), savedName, null, false, false, this@AppUpdater)
        downloadTask!!.setProgressListener(this@AppUpdater)
        downloadTask!!.execute()
        ToastUtil.show("开始下载...")
    }


    /**
     * 申请读写权限
     * @param positiveDo 回调
     */
    fun runWithStoragePermission(positiveDo: () -> Unit, negativeDo: () -> Unit) {
        PermissionManager.getInstance().requestStorage(activity) { granted ->
            if (granted) {
                positiveDo()
            } else {
                negativeDo()
            }
        }
    }

    /**
     * 下载完毕
     * @param task HttpTask
     */
    override fun onTaskFinish(task: HttpTask) {
        // Cleared before the result is checked, so isDownloading returns false after both success
        // and failure.
        downloadTask = null
        val result = task.response
        if (result.success) {
            ToastUtil.show("下载完成请安装")
            // Message 1 cancels the notification and starts the install; state 2 lets the user tap
            // "安装" again later.
            this@AppUpdater.handler.obtainMessage().also {
                it.what = 1
                it.sendToTarget()
            }
            updateDialogState(2)
        } else {
            ToastUtil.show(result.errorMessage)
            updateDialogState(3)
        }
    }

    /**
     * 是否正在下载
     */
    fun isDownloading(): Boolean {
        return downloadTask != null
    }

    /**
     * 开始更新
     * @param downloadUrl String
     */
    fun startUpdate(downloadUrl: String?) {
        if (isVendorChannel()) {
            // Opens the app by package name instead of downloading, and the dialog state is left
            // unchanged.
            ScreenUtils2.openApp(AppController.instance().getApplication(), AppController.instance().getApplication().getPackageName())
        } else {
            // Entering state 4 first installs the progress listener and disables the button before
            // any progress arrives.
            updateDialogState(4)
            downloadApk(downloadUrl)
        }
    }


    /**
     * 通知
     */
    enum class UpdateEventType {
        /**
         * Posted on EventBus by showUpdateBadge.
         */
        kAppUpdateStatus
    }

    /**
     * 设置页面更新提示
     */
    private fun showUpdateBadge() {
        // Saves the badge flag first, then posts the event so subscribers can read the flag.
        val preferenceStore: SharedPreferences = AppGlobals.getSharedPreferences()
        preferenceStore.edit {
            putBoolean("CUMW.SettingBadge", true)
        }
        EventBus.getDefault().post(EventMessage(UpdateEventType.kAppUpdateStatus))
    }

    /**
     * 安装包路径
     */
    private fun getApkPath(): String {
        // The APK is named after the package, in the external cache when it is emulated, otherwise
        // in the internal cache.
        return if (isExternalStorage) {
            "${externalCacheDir!!.absolutePath}/${AppContextHolder2.getApplication().packageName}.apk"
        } else {
            "${AppContextHolder2.getApplication().cacheDir.absolutePath}/${AppContextHolder2.getApplication().packageName}.apk"

        }
    }

    /**
     * 安装应用
     */
    private fun installApk() {
        // Installs the file at the same path the download wrote to.
        ScreenUtils2.installApk(
            AppController.instance().getApplication(),
            AppController.instance().getApplication().getPackageName(),
            File(getApkPath())
        )
    }

}
