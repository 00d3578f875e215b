/*
 * Gathers the quiz's UI and media actions: building and opening the web result page, copying
 * recorded videos into storage, handing them to the system share sheet, and building the exit,
 * rank-list, video and unlock dialogs. Each dialog method resolves an Activity from the given
 * Context and returns early when there is none. It then builds a BYDialog around a custom view and
 * wires the view's buttons to dismiss the dialog before running the caller's callbacks. The rank
 * and video dialogs use a local isPlay flag, so leaving through the play button does not also fire
 * the caller's dismiss callback.
 */
package com.alvevel.crazyquiz

import com.alvevel.phonics.R
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import app.analytics.ReportManager
import app.game.speech.PodcastUploader
import app.media.ContextUtils
import app.net.ApiHost
import app.service.ServiceManager
import app.service.profile.UserProfileService
import com.alvevel.crazyquiz.model.LevelInfo
import com.alvevel.crazyquiz.model.LevelRequest
import com.alvevel.crazyquiz.util.VideoMediaUtils
import com.alvevel.crazyquiz.view.QuizExitView
import com.alvevel.crazyquiz.view.QuizVideoDlgView
import com.alvevel.crazyquiz.view.UnlockAllLevelDlgView
import com.alvevel.crazyquiz.view.UserListBoardView
import com.obvalia.utils.AppContextHolder
import com.obvalia.utils.AppEnv
import com.obvalia.utils.FileUtils
import com.obvalia.utils.dialog.BYDialog
import com.obvalia.utils.dialog.DialogHandle
import com.obvalia.utils.toast.ToastUtil
import com.alvevel.phonics.base.utils.Router
import java.io.File
import java.net.URLEncoder

object CrazyQuizHelper {
    /**
     * Overwritten each time setVideoPath is called.
     */
    private var savedVideoPath: String = ""

    fun setVideoPath(save: Boolean, filePath: String) {
        savedVideoPath = filePath
    }

    fun openWebResultPage(
        activity: Activity, gameId: Long, levelId: Long,
        videoPath: String, isCnGame: Boolean, version: Long
    ) {
        // The result page host follows the API environment: online builds use the www host, and
        // all others use the test host.
        val host = if (ApiHost.isOnline()) {
            "www"
        } else {
            "test"
        }

        val gameType = if (isCnGame) {
            "cn"
        } else {
            "en"
        }

        // The video path is encoded into this inner URL, and the whole URL is then encoded again
        // as the url parameter of the /web route, which keeps its own & separators inside that
        // single parameter. For example, a slash in the path becomes %2F here and %252F in the
        // route.
        var url = "https://" + host + ".guessgame.example" +
                "/picture/picture-book-game-online/guess-words-result.html" +
                "?level_id=" + levelId + "&game_id=" + gameId +
                "&video_path=" + URLEncoder.encode(videoPath) +
                "&challenge_id=" + CrazyQuizTracker.getChallengeId() +
                "&game_type=" + gameType +
                "&version=" + version +
                "&palfish_fullscreen=" + 1 +
                "&palfish_immersive=" + 1 +
                "&palfish_hide_status_bar=" + 1 +
                "&disable_back_icon=" + 1
        Router.getInstance().open(activity, "/web?url=" + URLEncoder.encode(url))
    }

    fun saveVideoToAlbum(path: String) {
        val file = File(path)
        // 如果已存在，只弹窗toast
        val dstStr: String = AppEnv.getStorage().getAlbumDir() + file.getName()

        val dstFile = File(dstStr)
        // An existing file with the same name counts as already saved, so a repeated request only
        // shows the toast and does not copy again.
        if (dstFile.exists()) {
            // Toast
            ToastUtil.show("视频文件已保存至相册")
            return
        }

        FileUtils.copyFile(File(path), dstFile)
        VideoMediaUtils.scanVideoFile(AppContextHolder.getContext(), dstFile)
        ToastUtil.show("视频文件保存成功")
    }

    fun shareVideoFile(context: Context?, absFile: File?) {
        if (null == context || null == absFile || !absFile.exists()) {
            return
        }
        val share = Intent(Intent.ACTION_SEND)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val contentUri = FileProvider.getUriForFile(
                context, context.getPackageName(), absFile
            )
            share.putExtra(Intent.EXTRA_STREAM, contentUri)
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            val uri = Uri.fromFile(absFile)
            share.putExtra(Intent.EXTRA_STREAM, uri)
        }
        share.setType("video/mp4")
        val chooser: Intent = Intent.createChooser(share, "Share")
        // The chooser starts only when some activity can handle the send intent; with no receiver,
        // the call does nothing.
        if (share.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(chooser)
        }
    }

    fun saveAndShareVideo(path: String, needPublish: Boolean, activity: Activity) {
        if (TextUtils.isEmpty(path)) {
            return
        }

        // 如果没保存，就保存视频到本地，再分享
        val file = File(path)
        val targetPath: String = AppEnv.getStorage().getVideoCacheDir() + file.getName()
        val targetFile =
            File(targetPath)

        // The copy into the video cache directory happens once per file name; later calls skip the
        // copy and the toast and go straight to upload and share.
        if (!targetFile.exists()) {
            FileUtils.copyFile(File(path), targetFile)
            VideoMediaUtils.scanVideoFile(
                activity.getApplicationContext(),
                targetFile
            )
            ToastUtil.show("视频文件已保存至相册")
        }

        // The path queued for upload is the cached copy's path, not the original path.
        if (needPublish) {
            // 加入上传
            PodcastUploader.getInstance().enqueueVideo(targetPath)
        }

        // 调用系统的分享页面
        shareVideoFile(activity, File(path))
    }

    fun showExitDialog(
        context: Context?, leftSec: Int,
        confirm: (() -> Unit), cancel: (() -> Unit), isCnGame: Boolean
    ) {
        val activity = ContextUtils.getActivity(context)
        if (null == activity) return

        val dialogView = QuizExitView(activity)

        // 判断是否是中文游戏，中文游戏下处理样式
        if (isCnGame) {
            val root = dialogView.findViewById<ConstraintLayout>(com.alvevel.phonics.R.id.exitRoot)
            root.setBackgroundResource(com.alvevel.phonics.R.drawable.shape_bg_exit_quiz_cn)

            val rightButton = dialogView.findViewById<ImageView>(com.alvevel.phonics.R.id.ivRightBtn)
            rightButton.setImageResource(com.alvevel.phonics.R.drawable.img_quiz_exit_view_stay_cn)
        }

        dialogView.setLeftSec(leftSec)

        val bld = BYDialog.BYDialogBuilder(activity)
        bld.setCustomView(dialogView)
        // The dialog is not cancelable, so it closes only through the view's confirm or dismiss
        // listener. Each listener dismisses it before running the matching callback.
        bld.setCancelable(false)
        bld.setWidthRatio(0.7f)
        bld.setLandscapeWidthRatio(0.7f)
        bld.setDimAmount(0.7f)
        bld.setUseHelper(false)
        val dialog = bld.build()

        dialogView.onConfirmListener = {
            dialog.dismiss()
            confirm.invoke()
        }
        dialogView.onDismissListener = {
            dialog.dismiss()
            cancel.invoke()
        }
    }

    fun showUserListDialog(
        context: Context?,
        gameID: Long, data: LevelInfo, playGameCallback: View.OnClickListener,
        onDismiss: DialogHandle.OnDismissListener?
    ) {
        val activity = ContextUtils.getActivity(context) ?: return
        val dialogView = UserListBoardView(activity)
        val request = LevelRequest()
        request.gameId = gameID
        request.levelId = data.levelId
        dialogView.setRequest(request)
        // The start button sets this before it dismisses the dialog. The dismiss listener can then
        // tell a play exit from a close and skip onDismiss for a play exit.
        var isPlay = false
        val builder: BYDialog.BYDialogBuilder = BYDialog.BYDialogBuilder(activity)
        builder.setCustomView(dialogView)
            .setCancelable(true)
            .setWidthRatio(1.0f)
            .setHeight(activity.resources.displayMetrics.heightPixels)
            .setLandscapeWidthRatio(0.56f)
            .setDimAmount(0.7f)
            .setUseHelper(false)
            .setDismissListener(DialogHandle.OnDismissListener {
                if (!isPlay && onDismiss != null) {
                    onDismiss.onDismiss(it)
                }
            })
        val dialog: BYDialog = builder.build()
        CrazyQuizTracker.reportRankPopupStartShowWithLevel(data.level)
        dialogView.setCurrentLevel(data.level)

        dialogView.setCloseListener(View.OnClickListener {
            dialog.dismiss()
        })
        dialogView.setStartGameListener(View.OnClickListener {
            // This must be set before dismiss(), because dismissing runs the dismiss listener,
            // which reads the flag.
            isPlay = true
            dialog.dismiss()
            CrazyQuizTracker.reportRankPopupStartShow(data.level)
            playGameCallback.onClick(it)
        })
    }

    fun showVideoDialog(
        context: Context?, path: String?,
        listener: View.OnClickListener?,
        onDismiss: DialogHandle.OnDismissListener?
    ) {
        if (path == null || path.isEmpty()) {
            return
        }
        val activity = ContextUtils.getActivity(context) ?: return
        // This is the same play-exit flag as in the rank dialog: a dismiss caused by the start
        // button never reaches onDismiss.
        var isPlay = false

        val dialogView = QuizVideoDlgView(activity)
        dialogView.playVideo(path)

        val builder: BYDialog.BYDialogBuilder = BYDialog.BYDialogBuilder(activity)
        builder.setCustomView(dialogView)
            .setCancelable(true)
            .setWidthRatio(1.0f)
            .setHeight(activity.resources.displayMetrics.heightPixels)
            .setLandscapeWidthRatio(0.56f)
            .setDimAmount(0.7f)
            .setUseHelper(false)
            .setDismissListener(DialogHandle.OnDismissListener {
                if (!isPlay && onDismiss != null) {
                    onDismiss.onDismiss(it)
                }
            })
        val dialog: BYDialog = builder.build()

        dialogView.setCloseListener(View.OnClickListener {
            dialog.dismiss()
        })
        // Without a listener, the start button gets no handler, which leaves the close button and
        // cancelling as the only ways out.
        if (null != listener) {
            dialogView.setStartGameListener(View.OnClickListener {
                isPlay = true
                dialog.dismiss()
                listener.onClick(it)
            })
        }
    }

    /**
     * Returns whether play may continue. It returns false when no Activity can be resolved, or
     * when the profile service is missing or not open and showDialog is true; in that second case
     * it shows the unlock dialog. Otherwise it returns true: for example, a service that is not
     * open, with showDialog false, still returns true.
     */
    fun checkUnlockAllLevel(context: Context, showDialog: Boolean, isEnTest: Boolean): Boolean {
        val activity = ContextUtils.getActivity(context)
        if (null == activity) return false
        val userProfileService = ServiceManager.getValue("/profile/user") as UserProfileService?
        if ((userProfileService == null || !userProfileService.isOpen()) && showDialog) {
            // 弹出解锁全部关卡弹窗
            val dialogView = UnlockAllLevelDlgView(context)
            val builder: BYDialog.BYDialogBuilder = BYDialog.BYDialogBuilder(activity)
            builder.setCustomView(dialogView)
                .setCancelable(true)
                .setWidthRatio(1.0f)
                .setHeight(activity.resources.displayMetrics.heightPixels)
                .setLandscapeWidthRatio(0.56f)
                .setDimAmount(0.7f)
                .setUseHelper(false)
            val dialog: BYDialog = builder.build()
            // The same parameter map is reported on dialog entry and on the unlock button click;
            // word_type is 1 when isEnTest is true and 0 otherwise.
            val map = mapOf("word_type" to (if (isEnTest) 1 else 0), "channel" to 1049)
            ReportManager.reportWithParams(activity, "绘本_疯狂猜词_付费弹窗", "页面进入", map)
            dialogView.closeListener = (View.OnClickListener {
                dialog.dismiss()
            })
            // The confirm button opens the member center route but does not dismiss the dialog.
            dialogView.confirmListner = (View.OnClickListener {
                Router.getInstance()
                    .open(activity, "/daltenix/membercenter?channel=1049")
                ReportManager.reportWithParams(
                    activity,
                    "绘本_疯狂猜词_付费弹窗",
                    "解锁全部关卡按钮_click",
                    map
                )
            })
            return false
        }
        return true
    }
}
