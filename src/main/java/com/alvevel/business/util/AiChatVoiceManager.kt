/*
 * Listens for a spoken wake phrase while the app shows a counted screen, and shows a hint and
 * opens a route when it is heard. Activity lifecycle callbacks count resumed top-level screens;
 * the first counted resume starts recognition, and the count reaching zero on stop stops it.
 * GopManager feeds partial results to onPartial, which scores them against the wake word; a high
 * score wakes, while a changed lower score rearms a 1.5 s stall timer that stops and restarts
 * recording. Every restart goes through startRunnable on the main handler, which is why
 * stopRecognition removes it and the stall timer before cancelling.
 */
package com.alvevel.business.util

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import cn.cydevex.ui.widget.LottieFixView
import cn.cydevex.webview.WebViewActivity
import com.obvalia.gop.GopManager
import com.obvalia.gop.Language
import com.obvalia.gop.PartialResult
import com.obvalia.gop.RecordCallback
import com.obvalia.gop.ScoreResult
import com.obvalia.utils.AppContextHolder
import app.account.AccountCenter
import app.analytics.AppLifecycleMonitor
import app.analytics.CommonUtils
import app.analytics.ReportManager
import com.alvevel.phonics.base.utils.Router
import java.io.File

 object AiChatVoiceManager : RecordCallback, Application.ActivityLifecycleCallbacks {

    /**
     * True from a started recording until cancel, error or final result; startRecognition refuses
     * to start while it is set, and setRecognizing can also change it.
     */
    private var isRunning = false
    /**
     * Last partial score seen; only a change rearms the stall timer, and it is reset to 0 on stop
     * so the next session's first nonzero partial arms it.
     */
    private var lastScore = 0.0
    /**
     * Used by triggerWake to drop a wake within 1000 ms of the previous one.
     */
    private var lastTriggerTime = 0L
    private var wakeWord = "老师老师"
    /**
     * In this object it is only tested for emptiness: null or empty keeps startRecognition from
     * starting.
     */
    private var wakeUrl: String? =
        "/web?url=https%3A%2F%2Fwww.learning.example%2Fphonics%2Fphonics-web%2Fai-chat-stream%2F%3Frole%3Dandy%26palfish_fullscreen%3D1%26palfish_immersive%3D1%26disable_back_icon%3D1"

    private val startTime = System.currentTimeMillis()
    private var resumedCount = 0  // 记录已 resume 的 Activity 数量
    private var isDisabled = false
    /**
     * True means the next counted resume is a return to the foreground.
     */
    private var firstResume = false

    /**
     * Runs on first use of the object; if the context is not an Application no callbacks are
     * registered and the lifecycle paths never start or stop recognition.
     */
    init {
        val application = AppContextHolder.getContext()
        if (application is Application) {
            application.registerActivityLifecycleCallbacks(this@AiChatVoiceManager)
        }
        firstResume = true
    }


    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // Child activities are skipped so each screen counts once; excluded screens are not counted.
        if (activity.parent != null || isExcludedActivity(activity)) {
            return
        }
        Log.e("zdzddz", "$activity + onActivityResumed: ${resumedCount}")
        // Resume and stop are counted asymmetrically on purpose: Android resumes the new screen
        // before stopping the old one, so moving between two screens goes 1, 2, 1 and never
        // reaches zero.
        resumedCount++
        if (firstResume) {
            onAppForeground()
            firstResume = false
        }

    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity.parent != null) {
            return // Return early if the activity has a parent.
        }
        // Excluded screens, not counted on resume, leave the counter unchanged.
        if (isExcludedActivity(activity)) {

        } else {
            // Example: one counted screen open gives 1; pressing Home stops it, the count hits 0,
            // firstResume is set and recognition stops until the next counted resume.
            resumedCount--
            Log.e("zdzddz", "${activity.localClassName} + onActivityPaused: ${resumedCount}")
            if (resumedCount <= 0) {
                firstResume = true
                onAppBackground()
            }
        }

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    fun setWakeWord(word: String) {
        wakeWord = word
    }

    /**
     * Disabling cancels any queued start and stops at once; enabling queues a start after 500 ms,
     * which still passes through startRecognition's guards.
     */
    fun setDisabled(not: Boolean) {
        Log.e("zdzd", "not runn  $not starting $isRunning ")
        isDisabled = not
        if (isDisabled) {
            ThreadUtil.mainHandler.removeCallbacks(startRunnable)
            stopRecognition()
        } else {
            ThreadUtil.runOnMainThreadDelayed(startRunnable, 500)
        }
    }

    fun setWakeUrl(url: String?) {
        wakeUrl = url
    }

    fun getWakeUrl(): String? {
        return wakeUrl
    }

    /**
     * Sets the flag only; GopManager is not touched.
     */
    fun setRecognizing(recognizing: Boolean) {
        isRunning = recognizing
    }

    /**
     * Kept as single instances so removeCallbacks can find the exact runnable that was posted.
     */
    private val startRunnable = Runnable {
        startRecognitionRunnable()
    }
    private val stopRunnable = Runnable {
        pauseAndRetry()
    }

    /**
     * Matched by substring of localClassName, so any class whose name contains one of these is
     * excluded too.
     */
    private fun isExcludedActivity(activity: Activity): Boolean {
        return "SplashActivity" in activity.localClassName
                || "LoginActivityPh" in activity.localClassName
                || "PhInputVerifyCodeActivity" in activity.localClassName
    }

    /**
     * Stall path: cancel the session, then start a fresh one 500 ms later.
     */
    private fun pauseAndRetry() {
        stopRecognition()
        ThreadUtil.runOnMainThreadDelayed(startRunnable, 500)
    }

    private fun startRecognitionRunnable() {
        startRecognition()
    }

    /**
     * Guards run in order disabled, empty URL, already running; any exception from GopManager is
     * swallowed by runCatching.
     */
    fun startRecognition(): Boolean {
        if (isDisabled) {
            return false
        }
        if (TextUtils.isEmpty(wakeUrl)) {
            return false
        }
        if (isRunning) {
            return false
        }
        runCatching {
            Log.e("zdzd", "start:  ")
            // A leftover session is cancelled first; isRunning is set only when GopManager reports
            // it is available.
            GopManager.cancel()
            GopManager.setLanguage(Language.ZH)
            if (GopManager.checkAvailable()) {
                isRunning = true
                GopManager.startRecording(
                    wakeWord, 0f, 0f, 0f, 90f,
                    this
                )
            }
        }
        return true
    }

    fun stopRecognition() {
        Log.e("zdzd", "stop:  $isRunning")
        // A queued restart or stall timer would start recording again after the stop.
        ThreadUtil.mainHandler.removeCallbacks(startRunnable)
        ThreadUtil.mainHandler.removeCallbacks(stopRunnable)
        // GopManager is cancelled only for a session believed running, but the flag is cleared
        // either way.
        if (isRunning) {
            GopManager.cancel()
            lastScore = 0.0
        }

        isRunning = false
    }


    fun isRecognizing(): Boolean {
        return isRunning
    }

    /**
     * No restart is queued here; a pending stall timer, if any, will still stop and restart
     * recording.
     */
    override fun onError(code: Int, msg: String?) {
        Log.e("zdzdzd", "onError: " + code + msg)
        isRunning = false
    }

    override fun onPartial(partial: PartialResult?) {
        // Spaces are stripped before scoring. With the default four-character wake word a score
        // above 0.75 needs all four characters in order, since 3/4 equals 0.75; for a restricted
        // account a high score falls to the else branch and only rearms the stall timer.
        if (partial?.text?.isEmpty() != true) {
            val ddd = partial?.text?.replace(" ", "")
            val score = similarity(wakeWord, ddd)
            Log.e("zdzd", "onPartialResult: $score ${partial?.text}")
            if (score > 0.75 && !AccountCenter.getInstance().isRestricted()) {
                stopRecognition()
                triggerWake()
                // stopRecognition has removed any queued start, leaving one restart queued at
                // 100 ms.
                ThreadUtil.mainHandler.removeCallbacks(startRunnable)
                ThreadUtil.runOnMainThreadDelayed(startRunnable, 100)
            } else {
                // Identical repeated partials do not rearm, so the 1.5 s timer runs out and
                // pauseAndRetry restarts recording.
                if (lastScore != score) {
                    lastScore = score
                    ThreadUtil.mainHandler.removeCallbacks(stopRunnable)
                    ThreadUtil.mainHandler.postDelayed(stopRunnable, 1500)
                }
            }
        }
    }

    // s1 中按顺序在 s2 里匹配到的字符占 s1 长度的比例
    fun similarity(s1: String?, s2: String?): Double {
        // Null or empty input gives 0, and since matches never exceed s1.length the result stays
        // in 0..1.
        if (s1.isNullOrEmpty() || s2.isNullOrEmpty()) return 0.0
        var matches = 0
        var i = 0
        var j = 0
        // Greedy scan of s2 for the characters of s1 in order. s1 "abcd" against s2 "xabcd" gives 1.0;
        // against "axcd", b is never found, giving 1/4 = 0.25.
        while (i < s1.length && j < s2.length) {
            if (s1[i] == s2[j]) {
                matches++
                i++
            }
            j++
        }
        // Dividing by s1.length means extra characters in s2 never lower the score.
        return matches.toDouble() / s1.length
    }

    /**
     * The recording file is deleted first; a missing score counts as 0, a score above 30 wakes,
     * and a restart is queued after 100 ms in every case.
     */
    override fun onResult(path: String?, result: ScoreResult?) {
        runCatching {
            if (!path.isNullOrEmpty()) {
                File(path).delete()
            }
        }
        isRunning = false
        val score = result?.totalscore?.rawScore ?: 0.toDouble()
        Log.e("zdzdzd", "onFinalResult: ${score}")
        if (score > 30) {
            triggerWake()
        }
        ThreadUtil.runOnMainThreadDelayed(startRunnable, 100)
    }


    private fun triggerWake() {
        val currentTime = System.currentTimeMillis()
        // Example: a partial wakes at t=0 and the final result arrives at 600 ms; the second call
        // returns here, so one utterance opens one hint.
        if (currentTime - lastTriggerTime < 1000) return // 1秒内不重复触发
        lastTriggerTime = currentTime

        // 在这里实现唤醒逻辑
        ThreadUtil.runOnMainThread {
            launchAiChat()
        }
    }

    private fun launchAiChat() {
        val topActivity = AppLifecycleMonitor.getInstance().topActivity ?: return
        // On a web screen the hint is shown through a task posted to the page's helper; if the web
        // view is null nothing is shown, and an exception falls back to showing the hint directly.
        if (topActivity is WebViewActivity) {
            try {
                val webView = topActivity.webViewDelegate?.fragment?.webView
                if (webView != null) {
                    webView.iWebViewHelper?.postTask {
                        stopVoice()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                showWakeHint()
            }
        } else {
            showWakeHint()
        }

        // The report is sent whichever branch ran, and any failure is swallowed.
        runCatching {
            // 上报埋点
            ReportManager.reportManual(
                topActivity,
                false,
                1,
                CommonUtils.buildJson(
                    "entrance_name",
                    topActivity::class.java.simpleName,
                    "unitId",
                    "",
                    "third_party_analytics_name",
                    "智学APP首页_用户唤醒AI老师"
                ),
                "3.2_A3460480_page.2_Default_area.2_A3550691_ele"
            )
        }
    }

    private fun stopVoice() {
        showWakeHint()
    }

    /**
     * Uses the activity on top at call time: an 80 dp animation sits at the bottom for 500 ms,
     * then showWakeTip removes it and opens the route from that same activity.
     */
    fun showWakeHint() {
        val topActivity = AppLifecycleMonitor.getInstance().topActivity ?: return
        val lottieView = LottieFixView(topActivity)
        PopupWindowHelper.showAtBottom(topActivity, lottieView)
        lottieView.setAnimation("voice_weak_breathe.json")
        lottieView.playAnimation()
        ThreadUtil.runOnMainThreadDelayed({
            showWakeTip(lottieView, topActivity)
        }, 500)

    }

    private fun showWakeTip(lottieView: LottieFixView, topActivity: Activity) {
        lottieView.cancelAnimation()
        PopupWindowHelper.removeFromWindow(lottieView)
        Router.getInstance().open(topActivity, "/course/wake/18")
    }

    fun onAppForeground() {
        val context = AppContextHolder.getContext()
        // The other-app check is only logged; recognition starts regardless.
        Log.e("zdzdzd", "onError: backgroundToFront ${isOtherAppOnTop(context)}")
        startRecognition()
    }

    fun onAppBackground() {
        val context = AppContextHolder.getContext()
        Log.e("zdzdzd", "onError: frontToBackground ${isOtherAppOnTop(context)}")
        stopRecognition()
    }

    /**
     * True only when the top task's package is non-empty and differs from this app's; no task
     * information gives false.
     */
    fun isOtherAppOnTop(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningTasks = activityManager.getRunningTasks(1)
        val topActivity = runningTasks?.getOrNull(0)?.topActivity
        return if (topActivity != null) {
            !(TextUtils.isEmpty(topActivity.packageName) || topActivity.packageName == context.packageName)
        } else {
            false
        }
    }
}
