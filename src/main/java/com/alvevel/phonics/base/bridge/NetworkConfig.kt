/*
 * Wraps the app's HTTP setup: it configures ApiHost hosts and mode, pre-resolves a fixed host
 * list, and builds and starts GET, cached and upload tasks. Requests that the executor rejects are
 * reported through a logger found by reflection instead of being thrown. initNetwork also hands
 * the HttpManager to EnvSwitcher's helper so the current test lane interceptor follows each
 * re-initialisation.
 */
package com.alvevel.phonics.base.bridge

import android.content.Context
import android.util.Log
import app.http.client.ApiClient
import app.http.client.GetTask
import app.http.client.HttpManager
import app.http.client.HttpTask
import app.http.client.UploadTask
import app.net.ApiHost
import app.net.ServiceHosts
import cn.cydevex.web.WebUtils2
import com.alvevel.phonics.base.AppGlobals
import com.obvalia.utils.AppContextHolder
import org.json.JSONObject
import java.util.concurrent.RejectedExecutionException

object NetworkConfig
{
    // Enables cached-IP lookup on the shared HttpManager and pre-resolves each listed host, after
    // ApiHost.init has run.
    fun configureHosts()
    {
        ApiHost.init()
        val hosts = arrayOf(
            "api.host.example",
            "api-bak.host.example",
            "gateway.host.example",
            "report.host.example",
            "www.host.example",
            "ad-resource.cdn.host.example",
            "cdn01.host.example",
            "cdn02.host.example",
            "cdn03.host.example",
            "cdn04.host.example",
            "cdn05.host.example",
            "cdn06.host.example",
            "int-bak.books.host.example",
            "cdn07.host.example",
            "cdn08.host.example",
            "cdn09.host.example",
            "int-upload.books.host.example",
            "int-report.books.host.example",
            "edge.other.example",
            "cdn10.host.example",
            "cdn11.host.example",
            "cdn12.host.example",
            "cdn13.host.example",
            "cdn14.host.example",
            "cdn15.host.example",
            "cdn16.host.example",
            "int.books.host.example",
            "cdn17.host.example",
            "cdn18.host.example",
            "cdn19.host.example",
            "cdn20.host.example",
        )

        HttpManager.getInstance(AppContextHolder.getApp()).setCachedIpEnabled(true, false)
        HttpManager.getInstance(AppContextHolder.getApp()).preResolveHosts(hosts.toCollection(ArrayList()))
    }

    @JvmStatic
    fun sendLog(log: JSONObject?)
    {
        ApiHost.processCate(log)
    }

    @JvmStatic
    fun getAppVersion2(): String = WebUtils2.getAppVersion()

    // Starts the GET at once; if the executor rejects it, the failure is reported with the URL and
    // the unstarted task is still returned.
    @JvmStatic
    fun createRequestWithTag(
        tag: Any?,
        url: String,
        param: JSONObject?,
        listener: HttpTask.OnTaskFinishListener?,
    ): GetTask
    {
        val engine = HttpManager.getInstance(AppContextHolder.getApp())
        val getTask = GetTask(url, engine, param, listener)
        try
        {
            getTask.execute()
        }
        catch (e: RejectedExecutionException)
        {
            reportEventReflectively(AppContextHolder.getApp(), "RejectedExecutionException", url)
        }
        // The tag is set after execute(), so it is only assigned once the task has been submitted.
        getTask.setTag(tag)
        return getTask
    }

    @JvmStatic
    fun createRequest(url: String, param: JSONObject?, listener: HttpTask.OnTaskFinishListener?): GetTask =
        createRequestWithTag(null, url, param, listener)

    // The cache task owns the listener: the network GET reports to the cache task's listener,
    // which then passes results to the caller's listener.
    @JvmStatic
    fun createCachedRequest(
        url: String,
        param: JSONObject?,
        cacheStrategy: com.alvevel.phonics.base.bridge.CacheStrategyModel = CacheStrategyModel(),
        listener: HttpTask.OnTaskFinishListener?,
    ): GetTask
    {
        val engine = AppGlobals.getDataService()
        val cacheTask = com.alvevel.phonics.base.bridge.CacheHttpTask(url, engine, param, listener, cacheStrategy)
        // The network request is already submitted here, before the cache task itself is executed
        // below.
        val getTask = createRequestWithTag(null, url, param, cacheTask.getListener())
        cacheTask.setPostTask(getTask)
        cacheTask.execute()
        return getTask
    }

    // Looks up a static reportEvent(Context, String, String) by class name and calls it with a
    // null receiver; any failure, such as a missing class or method, is only printed.
    private fun reportEventReflectively(context: Context?, event: String?, payload: String?)
    {
        try
        {
            val loggerClass = Class.forName("i.q.d.g")
            val reportEvent = loggerClass.getDeclaredMethod("reportEvent", Context::class.java, String::class.java, String::class.java)
            reportEvent.isAccessible = true
            reportEvent.invoke(null, context, event, payload)
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun createListRequest(
        url: String?,
        formParts: Collection<ApiClient.FormPart?>?,
        param: JSONObject?,
        listener: HttpTask.OnTaskFinishListener?,
    ): HttpTask
    {
        val engine = HttpManager.getInstance(AppContextHolder.getApp())
        val uploadTask: HttpTask = UploadTask(url, engine, formParts, param, listener)
        // Same rejection handling as createRequestWithTag: a rejected upload is reported with its
        // URL and the unstarted task is returned.
        try
        {
            uploadTask.execute()
        }
        catch (e: RejectedExecutionException)
        {
            reportEventReflectively(AppContextHolder.getApp(), "RejectedExecutionException", url)
        }
        return uploadTask
    }

    fun getUrlWithSuffix(suffix: String): String = ApiHost.getUrl(suffix)

    // isProductEnv and isTestEnv are exact opposites, both taken from ApiHost.isOnline.
    fun isProductEnv(): Boolean = ApiHost.isOnline()

    fun isTestEnv(): Boolean = !ApiHost.isOnline()

    fun getLogUrlWithSuffix(suffix: String): String = ApiHost.buildApiUrl(suffix)

    // Rebuilds the ApiHost host set, then refreshes the lane interceptor, so it must follow
    // EnvSwitcher.initEnvironment for the saved lane to apply.
    fun initNetwork(context: Context?)
    {
        val hosts = ServiceHosts()
        hosts.host = "api.host.example"
        hosts.fallbackHost = "api-bak.host.example"
        hosts.apiHost = "report.host.example"
        hosts.staticHost = "test.host.example"

        ApiHost.setup(context, hosts)
        val httpManager = HttpManager.getInstance(context)
        EnvSwitcher.helper.applyToEngine(httpManager)
        Log.d(NetworkConfig::class.java.simpleName, "${isProductEnv()} is product")
    }

    // EnvSwitcher passes the saved index here, which is 1 or 2 from the sheet and 1 by default.
    fun setEnvIndex(env: Int)
    {
        ApiHost.apiMode = env
    }
}
