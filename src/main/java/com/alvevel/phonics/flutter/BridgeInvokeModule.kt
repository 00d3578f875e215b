/*
 * Handles general-purpose Flutter method-channel calls on the native side: navigation bar changes,
 * offline project checks, a small key/value disk cache, resource downloads, component version
 * queries and app update prompts. Each handler receives the channel's Result plus the raw
 * arguments, reads them as a map and answers through notifySuccess or notifyError. Some handlers
 * use a hasNotified flag so they answer only once. Downloads started here are kept in a companion
 * list so that dispose can cancel them and evict their URLs from ResourceManager. Several handlers
 * return without replying when the arguments or the current PhFlutterActivity are missing.
 */
package com.alvevel.phonics.flutter

import android.text.TextUtils
import android.util.Log

import cn.cydevex.webview.ResourceManager

import com.alvevel.phonics.app.ProjectLoader
import com.alvevel.phonics.base.AppContextHolder2
import com.alvevel.phonics.base.AppGlobals
import com.alvevel.phonics.base.extension.logDebug
import com.alvevel.phonics.base.extension.md5Key
import com.alvevel.phonics.base.extension.readDiskCache
import com.alvevel.phonics.base.extension.writeDiskCache
import com.alvevel.phonics.shared.update.AppUpdater

import app.http.client.HttpTask

import io.flutter.plugin.common.MethodChannel

/**
 * 通用bridge接口.
 */
class BridgeInvokeModule : FlutterBridgeModule {

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance of the module; entries stay
         * until clearDownloadTasks runs.
         */
        private val downloadTasks = ArrayList<HttpTask>()

        fun addDownloadTask(task: HttpTask?) {
            // Null tasks are ignored rather than stored.
            task?.let {
                Log.d("BridgeInvokeModule", "addDownloadTask: ")
                downloadTasks.add(it)
            }
        }

        fun clearDownloadTasks() {
            Log.d("BridgeInvokeModule", "clearDownloadTasks: ")
            // Each task is cancelled and its URL evicted from ResourceManager before the whole
            // list is emptied.
            for (task in downloadTasks) {
                task.cancel()
                ResourceManager.getInstance().evict(task.url)
            }
            downloadTasks.clear()
        }
    }

    fun dispose(result: MethodChannel.Result, arguments: Any?) {
        // Cancels every tracked download; the Result is never answered here.
        clearDownloadTasks()
    }

    /**
     * 切换导航条
     */
    fun setNavBarStyle(result: MethodChannel.Result, arguments: Map<String, Any?>?) {
        // Null arguments or no live activity end the call silently, without a reply.
        arguments ?: return
        val activity = PhFlutterActivity.instance ?: return
        // Only a Boolean true hides the bar; a missing key, null or the string "true" all leave
        // hide false.
        val hide = arguments["hide"] == true
        activity.setNavBarStyle(hide)
    }

    /**
     * 设置导航条标题
     */
    fun setNaviBarTitle(result: MethodChannel.Result, arguments: Map<String, Any?>) {
        val activity = PhFlutterActivity.instance ?: return
        val title = arguments.find<String>("title")
        activity.setNaviBarTitle(title)
    }

    /**
     * 检查离线组件是否可用
     */
    fun checkLatestZensaLio(result: MethodChannel.Result, arguments: Any?) {
        arguments.toMap({ map ->
            val name = map.find<String>("projectRoute")
            // Without projectRoute the call answers updateState 0 at once and no project is
            // loaded.
            if (name == null) {
                notifySuccess(result, map, mapOf(
                    "updateState" to 0,
                ))
            } else {
                // Only the first loadProject callback answers, so the Result is never replied to
                // twice.
                var hasNotified = false
                ProjectLoader.loadProject(name) {
                    if (!hasNotified) {
                        hasNotified = true
                        val model = it
                        // States 0, 1 and 3 reply success with that state; state 2 replies an
                        // error whose msg is model.errmsg, e.g. errmsg "x" gives updateState 2 and
                        // msg "x".
                        when (model.state) {
                            0 ->  notifySuccess(result, map, mapOf(
                                "updateState" to 0,
                            ))
                            1 -> notifySuccess(result, map, mapOf(
                                "updateState" to 1,
                                "msg" to ""
                            ))
                            2 -> notifyError(result, map, mapOf(
                                "updateState" to 2,
                                "msg" to model.errmsg
                            ))
                            3 -> notifySuccess(result, map, mapOf(
                                "updateState" to 3,
                                "msg" to ""
                            ))
                        }
                    }
                }
            }
        })
    }

    fun setResource(result: MethodChannel.Result, arguments: Any?) {
        arguments.toMap({ map ->
            val key = map.find<String>("key")
            val value = map.find<String>("value")
            // Key and value must both be non-empty. The value is stored in cacheDir/fluttercache
            // under md5Key(key), so getResource must hash the same key to find it. No reply is
            // sent.
            if (!key.isNullOrEmpty() && !value.isNullOrEmpty()) {
                writeDiskCache(
                    "${AppContextHolder2.getApplication().cacheDir}",
                    "fluttercache",
                    md5Key(key),
                    value
                ) {

                }
            }
        }, {})
    }

    fun getResource(result: MethodChannel.Result, arguments: Any?) {
        arguments.toMap({ map ->
            val key = map.find<String>("key")
            // key is required: a missing key makes !! throw. A missing or failed read yields an
            // empty string, not an error.
            readDiskCache("${AppContextHolder2.getApplication().cacheDir}", "fluttercache", md5Key(key!!)) {
                // The reply is posted to the main handler because Flutter channel results are
                // meant to be sent on the platform thread.
                AppGlobals.getMainHandler().post {
                    val data = it.getOrNull() ?: "".toByteArray()
                    val value = String(data)
                    notifySuccess(result, arguments as Map<String, Any?>, value)
                }
            }
        })
    }

    fun downloadResource(result: MethodChannel.Result, arguments: Any?) {
        arguments.toMap({ map ->
            val url = map.findUrl()
            if (!TextUtils.isEmpty(url)) {
                // ResourceManager is created on first use with the application context.
                if (ResourceManager.getInstance() == null) {
                    ResourceManager.init(AppContextHolder2.getApplication(), null)
                }
                val task = ResourceManager.getInstance().downloadResource(url, object : ResourceManager.DownloadListener2 {
                    override fun onFail(url: String?, errCode: Int, errMsg: String?) {
                        notifyError(
                            result,
                            map,
                            mapOf(
                                "errMessage" to errMsg,
                                "errCode" to errCode,
                            )
                        )
                    }

                    // Success carries no payload; the cached path is not sent back.
                    override fun onSuccess(isResCache: Boolean, url: String?, path: String?) {
                        notifySuccess(result, map, null)
                        logDebug(map.toString())
                    }
                })
                // Registering the task lets dispose cancel it and evict its URL later.
                addDownloadTask(task)
            } else {
                // Here errCode is an empty string, while onFail sends an Int code.
                notifyError(
                    result,
                    map,
                    mapOf(
                        "errMessage" to "download url is empty",
                        "errCode" to "",
                    )
                )
                logDebug(map.toString())
            }
        }, {})
    }

    fun getComponentVersion(result: MethodChannel.Result, arguments: Any?) {
        // Non-map arguments return with no reply; component and project are null when absent or
        // not strings.
        val map = arguments as? Map<String, Any?> ?: return
        val componentName = map["component"] as? String
        val projectName = map["project"] as? String
        if (PhComponentManager.instance() == null) {
            PhComponentManager.init(AppContextHolder2.getApplication(), null, null)
        }
        // The answer is sent from the manager's callback, under the key versions.
        PhComponentManager.instance().getComponentVersion(projectName, componentName) { versions ->
            notifySuccess(result, map, mapOf(
                "versions" to versions
            ))
        }
    }

    fun getProjectVersions(result: MethodChannel.Result, arguments: Any?) {
        val map = arguments as? Map<String, Any?> ?: return
        val projectName = map["project"] as? String
        if (PhComponentManager.instance() == null) {
            PhComponentManager.init(AppContextHolder2.getApplication(), null, null)
        }
        // Unlike getComponentVersion, the versions are read synchronously and sent right away.
        notifySuccess(result, map, mapOf(
            "versions" to PhComponentManager.instance().getProjectVersions(projectName)
        ))
    }

    fun updateApp(result: MethodChannel.Result, arguments: Map<String, Any?>) {
        val activity = PhFlutterActivity.instance ?: return
        // Guards the Result so at most one error goes back, even if both the close and result
        // callbacks fire.
        var hasNotified = false
        fun doNotifyError(state: Int) {
            if (!hasNotified) {
                hasNotified = true
                notifyError(result, arguments, mapOf(
                    "state" to state
                ))
            }
        }
        // With autoPrompt off, resultCallback decides what happens: a prompted result shows the
        // current update dialog, otherwise state -1 is reported. Closing reports state -2.
        val updater = AppUpdater(activity).apply {
            autoPrompt = false
            closeCallback = {
                doNotifyError(-2)
            }
            resultCallback = { href, hasPrompted, versionInfo ->
                if (hasPrompted) {
                    showCurrentUpdateDialog()
                } else {
                    doNotifyError(-1)
                }
            }
        }
        updater.cancelDownload()
    }
}
