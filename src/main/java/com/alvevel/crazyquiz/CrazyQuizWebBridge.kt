/*
 * Exposes native actions to the quiz result web page. registerHandlers binds each action name to a
 * handler on the given BaseWebView, under the crazyWordGame namespace except for saveVideoAlbum,
 * which sits under system. Handlers read their arguments from RouteParams and record the source
 * challenge id and a continue or leave code in CrazyQuizTracker. They then restart
 * CrazyQuizHomeActivity at a level, open the video player route, or delegate saving and sharing to
 * CrazyQuizHelper. Every handler returns true and answers the page's callback when one is passed;
 * only the share action can answer with an error.
 */
package com.alvevel.crazyquiz

import android.text.TextUtils
import app.media.ContextUtils
import cn.cydevex.web.WebUtils2
import cn.cydevex.webview.BaseWebView
import app.core.route.RouteParams
import com.alvevel.phonics.base.utils.Router

object CrazyQuizWebBridge {
    /**
     * Each call registers all eight actions on the given web view.
     */
    fun registerHandlers(webView: BaseWebView) {
        // 直接跳转到下一关
        registerNextLevel(webView)

        // 重玩本关
        registerRepeatLevel(webView)

        // 直接开始游戏
        registerStartGame(webView)

        // 点击播放视频按钮回调
        registerPlayVideo(webView)

        // 闯关结果页，停止录屏回调
        registerStopRecorder(webView)

        // 保存视频至系统相册，若已存在，只弹窗toast
        registerSaveVideoAlbum(webView)

        // 分享视频到其他应用程序，视频未存在，则需要保存
        registerShareVideo(webView)

        // 结果页返回按钮回调
        registerBackButtonAction(webView)
    }

    private fun registerBackButtonAction(webView: BaseWebView) {
        webView.invokeNativeAction("crazyWordGame", "backButtonAction") { params, callback ->
            onBackButtonAction(params, callback)
        }
    }

    private fun onBackButtonAction(
        params: RouteParams,
        callback: WebUtils2.JsCallback?
    ): Boolean {
        // The back action records the page's challenge id and leave code 2 with the tracker, and
        // performs no other native step.
        val fromChallengeId = params.getString("challenge_id")

        // 点击结果页的退出按钮，链接challenge_id
        CrazyQuizTracker.setFromChallengeId(fromChallengeId)
        CrazyQuizTracker.setLeaveFunc(2)

        if (null != callback) {
            callback.onSuccess(null)
        }
        return true
    }


    private fun registerNextLevel(webView: BaseWebView) {
        webView.invokeNativeAction("crazyWordGame", "nextLevel") { params, callback ->
            onNextLevel(webView, params, callback)
        }
    }

    private fun onNextLevel(
        webView: BaseWebView, params: RouteParams,
        callback: WebUtils2.JsCallback?
    ): Boolean {
        val gameId: Long = params.getLong("game_id")
        val level: Long = params.getLong("level_id")
        val fromChallengeId = params.getString("challenge_id")
        val gameType = params.getString("game_type")

        // 点击结果页的下一关按钮，链接challenge_id
        CrazyQuizTracker.setFromChallengeId(fromChallengeId)
        CrazyQuizTracker.setContinueFunc(3)


        // 直接到下一关
        val currentContext = webView.context
        val activity = ContextUtils.getActivity(currentContext)

        // For the English game, the next level starts directly when CrazyQuizTracker.flag is
        // false. When the flag is true, checkUnlockAllLevel must return true; otherwise its unlock
        // dialog is shown and the result page stays open. The Chinese branch always starts the
        // level.
        if (TextUtils.equals(gameType, "game_en")) {
            // 英文游戏
            if (!CrazyQuizTracker.flag || CrazyQuizHelper.checkUnlockAllLevel(activity, true, false)) {
                CrazyQuizHomeActivity.startWithLevel(activity, gameId, level)
                // Finishing the result page after starting the home activity replaces the result
                // page with the new level.
                activity.finish()
            }
        }
        else {
            // 中文游戏
            CrazyQuizHomeActivity.startWithLevel(activity, gameId, level)
            activity.finish()
        }

        if (null != callback) {
            callback.onSuccess(null)
        }
        return true
    }


    private fun registerPlayVideo(webView: BaseWebView) {
        webView.invokeNativeAction("crazyWordGame", "playVideo") { params, callback ->
            onPlayVideo(webView, params, callback)
        }
    }

    private fun onPlayVideo(
        webView: BaseWebView, params: RouteParams,
        callback: WebUtils2.JsCallback?
    ): Boolean {
        val path = params.getString("path")
        // An empty path opens nothing, but the callback is still answered with success.
        if (!TextUtils.isEmpty(path)) {
            // The path is stored in the helper before the player route is opened with that same
            // path.
            CrazyQuizHelper.setVideoPath(true, path)
            val currentContext = webView.context
            val activity = ContextUtils.getActivity(currentContext)
            val param = RouteParams()
            param.putString("path", path)
            Router.getInstance().openWithParams(activity, "/app/play/video", param)
        }
        if (null != callback) {
            callback.onSuccess(null)
        }
        return true
    }

    private fun registerRepeatLevel(webView: BaseWebView) {
        webView.invokeNativeAction("crazyWordGame", "repeatThisLevel") { params, callback ->
            onRepeatLevel(webView, params, callback)
        }
    }

    private fun onRepeatLevel(
        webView: BaseWebView, params: RouteParams,
        callback: WebUtils2.JsCallback?
    ): Boolean {
        val gameId: Long = params.getLong("game_id")
        val level: Long = params.getLong("level_id")
        // word_id is optional and defaults to 0, while the game and level ids are read without a
        // default.
        val word: Long = params.getLong("word_id",0)
        val fromChallengeId = params.getString("challenge_id")
        val gameType = params.getString("game_type")

        // 点击结果页的继续闯关按钮，链接challenge_id
        CrazyQuizTracker.setFromChallengeId(fromChallengeId)
        CrazyQuizTracker.setContinueFunc(2)

        val currentContext = webView.context
        val activity = ContextUtils.getActivity(currentContext)
        // The result page is finished before the restart, but its Activity is still passed as the
        // context for starting the home activity. A null Activity skips the finish.
        if (null != activity) {
            activity.finish()
        }

        if (TextUtils.equals(gameType,"game_en")) {
            // 英文游戏
            CrazyQuizHomeActivity.startFromLevel(activity, gameId, level, word)
        }
        else {
            // 中文游戏
            CrazyQuizHomeActivity.startFromLevel(activity, gameId, level, word)
        }
        if (null != callback) {
            callback.onSuccess(null)
        }
        return true
    }

    private fun registerStartGame(webView: BaseWebView) {
        webView.invokeNativeAction("crazyWordGame", "startGame") { params, callback ->
            onStartGame(webView, params, callback)
        }
    }

    private fun onStartGame(
        webView: BaseWebView, params: RouteParams,
        callback: WebUtils2.JsCallback?
    ): Boolean {
        val gameId: Long = params.getLong("game_id")
        val level: Long = params.getLong("level_id")
        val word: Long = params.getLong("word_id",0)
        val fromChallengeId = params.getString("challenge_id")
        val gameType = params.getString("game_type")

        // 点击结果页的重新开始按钮，链接challenge_id
        CrazyQuizTracker.setFromChallengeId(fromChallengeId)
        // Start game differs from repeat only in the continue code it records, 4 instead of 2;
        // both restart from the given level and word.
        CrazyQuizTracker.setContinueFunc(4)

        val currentContext = webView.context
        val activity = ContextUtils.getActivity(currentContext)
        if (null != activity) {
            activity.finish()
        }

        if (TextUtils.equals(gameType,"game_en")) {
            // 英文游戏
            CrazyQuizHomeActivity.startFromLevel(activity, gameId, level, word)
        }
        else {
            // 中文游戏
            CrazyQuizHomeActivity.startFromLevel(activity, gameId, level, word)
        }
        if (null != callback) {
            callback.onSuccess(null)
        }
        return true
    }

    private fun registerStopRecorder(webView: BaseWebView) {
        webView.invokeNativeAction("crazyWordGame", "stopRecorderScreen") { params, callback ->
            onStopRecorder(params, callback)
        }
    }

    private fun onStopRecorder(
        params: RouteParams,
        callback: WebUtils2.JsCallback?
    ): Boolean {
        // The handler only acknowledges the page and performs no native step.
        if (null != callback) {
            callback.onSuccess(null)
        }
        return true
    }

    private fun registerSaveVideoAlbum(webView: BaseWebView) {
        webView.invokeNativeAction("system", "saveVideoAlbum") { params, callback ->
            onSaveVideoAlbum(params,callback)
        }
    }

    private fun onSaveVideoAlbum(
        params: RouteParams,
        callback: WebUtils2.JsCallback?
    ): Boolean {
        // The path goes straight to saveVideoToAlbum, which shows a toast instead of copying when
        // the album already holds a file with that name.
        val path: String = params.getString("path")
        CrazyQuizHelper.saveVideoToAlbum(path)
        callback?.onSuccess(null)
        return true
    }

    private fun registerShareVideo(webView: BaseWebView) {
        webView.invokeNativeAction("crazyWordGame", "shareVideo") { params, callback ->
            onShareVideo(webView, params, callback)
        }
    }


    private fun onShareVideo(
        webView: BaseWebView, params: RouteParams,
        callback: WebUtils2.JsCallback?
    ): Boolean {
        val path = params.getString("path")
        // needPublish defaults to true, so the video is queued for upload unless the page passes
        // false.
        val needPublish: Boolean = params.getBoolean("needPublish", true)
        val currentContext = webView.context
        val activity = ContextUtils.getActivity(currentContext)
        if (!TextUtils.isEmpty(path) && null != activity) {
            CrazyQuizHelper.saveAndShareVideo(path, needPublish, activity)
            callback?.onSuccess(null)
            return true
        }
        // An empty path or an unresolvable Activity answers the page with an error, but the
        // handler still returns true.
        callback?.onError(null)
        return true
    }
}
