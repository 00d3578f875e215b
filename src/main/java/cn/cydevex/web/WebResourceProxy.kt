/*
 * Lets a WebView load https GET resources through native HTTP clients. shouldInterceptRequest
 * filters requests with isProxyable, then fetchResponse picks a client by URL pattern and turns
 * the OkHttp Response into a WebResourceResponse. Any null result sends the request back to the
 * WebView's own loader, whether it comes from filtering, a null response, a redirect, a missing
 * Content-Type, a 206 or an exception. The fallback OkHttpClient is built lazily on first use and
 * shared through the companion object.
 */
package cn.cydevex.web

import android.text.TextUtils
import android.util.Log
import com.jakewharton.disklrucache.DiskLruCache as DiskCache
import app.http.client.CookieStore
import app.http.client.HostnameVerifierFactory
import app.http.client.HttpManager
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebView
import com.obvalia.utils.AppEnv
import com.obvalia.utils.CharUtils
import java.io.File
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Reads only the segment after the first ';'. "text/html; charset=utf-8" gives "utf-8", while
 * "text/css" or a segment without '=' gives null.
 */
private fun parseCharset(contentType: String?): String? {
    if (contentType == null) {
        return null
    }
    val parts = contentType.split(";")
    if (parts.size <= 1) {
        return null
    }

    val charsetPart = parts[1]
    if (!charsetPart.contains("=")) {
        return null
    }
    val charset = charsetPart.substring(charsetPart.indexOf("=") + 1)
    return charset
}

/**
 * Returns the text before the first ';', for example "text/html"; a Content-Type without ';' is
 * returned whole.
 */
private fun parseMimeType(contentType: String?): String? {
    val parts = contentType?.split(";")
    return parts?.getOrNull(0)
}

private fun isMediaType(contentType: String): Boolean {
    return contentType.startsWith("image") || contentType.startsWith("audio") || contentType.startsWith("video")
}

/**
 * WebView 资源代理：
 * - 仅代理 https GET
 * - 避开 mp4
 * - 返回 null：让 WebView 自己处理。
 */
class WebResourceProxy {

    companion object {

        /**
         * Each timeout is 3 seconds; a timeout throws, and shouldInterceptRequest turns that into
         * a null result.
         */
        private val httpClientLazy: Lazy<OkHttpClient> = lazy {
            val clientBuilder = OkHttpClient.Builder()
            clientBuilder
                .connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(3, TimeUnit.SECONDS)
                .writeTimeout(3, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
            // With redirects turned off, a 3xx response reaches fetchResponse, which returns null
            // so the WebView follows the redirect itself.
            clientBuilder.followRedirects(false)
            clientBuilder.followSslRedirects(false)

            // Reuses the DNS resolver of HttpManager's client when that client exists.
            val dns = HttpManager.client?.dns
            if (dns != null) {
                clientBuilder.dns(dns)
            }
            clientBuilder.hostnameVerifier(HostnameVerifierFactory.createHostnameVerifier())
            clientBuilder.cookieJar(CookieStore())

            val client = clientBuilder.build()
            client.dispatcher.maxRequestsPerHost = 16
            client
        }

        // 代理资源的磁盘缓存（最大 100MB）
        private val diskCacheLazy: Lazy<DiskCache> = lazy {
            // cacheDirPath is joined directly to the folder name, so it must end with a separator.
            val dir = File(AppEnv.instance().cacheDirPath() + "webview_proxy/")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            DiskCache.open(dir, 1, 1, 104857600L)
        }

        fun getHttpClient(): OkHttpClient = httpClientLazy.value
    }

    fun fetchResponse(webResourceRequest: WebResourceRequest): WebResourceResponse? {
        val url = webResourceRequest.url.toString()
        val urlConnection: Response?
        if (url.contains(".html") || url.contains("www.webapp.example")) {
            urlConnection = HttpManager.requireInstance().getHtml(url, webResourceRequest.requestHeaders)
        } else if (url.contains(".cdn.webapp.example")){
            urlConnection = HttpManager.requireInstance().getCdnResource(url, webResourceRequest.requestHeaders)
        } else {
            // Copies the method and headers; the body is null because isProxyable lets only GET
            // requests through.
            val request = Request.Builder()
                .url(url)
                .method(webResourceRequest.method, null)

            webResourceRequest.requestHeaders?.forEach {
                request.addHeader(it.key, it.value)
            }

            // execute is synchronous and blocks the calling thread until the response headers
            // arrive.
            urlConnection = getHttpClient().newCall(request.build()).execute()
        }
        if (urlConnection == null) {
            return null
        }

        val contentType: String? = urlConnection.headers.get("Content-Type")
        val mimeType: String? = parseMimeType(contentType)
        var charSet: String? = parseCharset(contentType)
        val code = urlConnection.code

        val msg = if (TextUtils.isEmpty(urlConnection.message)) {
            "EMPTY"
        } else {
            urlConnection.message
        }

        // Repeated header names keep only the last value, so several Set-Cookie lines become one.
        val headers = mutableMapOf<String, String>()
        urlConnection.headers.forEach {
            headers[it.first] = it.second
        }

        Log.e("PFWebResourceProxy", "httpProxy $code: $url ")

        if (isRedirectCode(code)) {
            urlConnection.close()
            return null
        }

        CharUtils.checkUrl(url)

        //没有Content-Type 不支持
        if (TextUtils.isEmpty(mimeType)) {
            urlConnection.close()
            return null
        }

        // charset 非多媒体文件，未解析到charset 默认使用系统默认字符集
        if (!isMediaType(mimeType!!) && charSet.isNullOrEmpty()) {
            charSet = Charset.defaultCharset().displayName()
        }

        Log.e("zdzd", "httpProxy: $mimeType $charSet ")
        if (urlConnection.code == 206) {
            // Range 请求交给系统 WebView 去处理
            urlConnection.close()
            return null
        }

        // The Response is not closed here; its body stream stays open for the WebView to read.
        val response = WebResourceResponse(
            mimeType,
            charSet,
            urlConnection.body?.byteStream()
        )

        //code and msg
        response.setStatusCodeAndReasonPhrase(code, msg)

        //headerFields
        response.setResponseHeaders(headers)

        return response
    }

    /**
     * 判断请求是否需要代理
     */
    fun isProxyable(webResourceRequest: WebResourceRequest): Boolean {
        val url = webResourceRequest.url?.toString() ?: return false

        // 1) 只处理 https
        if (!url.startsWith("https://")) {
            return false
        }

        // 2) 过滤 mp4
        if (url.endsWith("mp4")) {
            return false
        }

        // 3) 只处理 GET
        if (!"get".equals(webResourceRequest.method?.lowercase(), ignoreCase = true)) {
            return false
        }

        return true
    }

    /**
     * - 返回 null：走系统 WebView 默认流程
     * - 返回 WebResourceResponse：覆盖指定 URL
     */
    fun shouldInterceptRequest(
        view: WebView?,
        webResourceRequest: WebResourceRequest
    ): WebResourceResponse? {
        if (!isProxyable(webResourceRequest)) return null

        val startTime = System.currentTimeMillis()
        // Timeouts and I/O errors from either client land in the catch below.
        try {
            return fetchResponse(webResourceRequest)
        } catch (t: Exception) {
            // 出错返回 null，走原有 WebView 流程
            val endTime = System.currentTimeMillis()
            Log.e("PFWebResourceProxy", "get url error ${endTime - startTime}ms : ${webResourceRequest.url}")
            t.printStackTrace()
            return null
        }
    }

    private fun isRedirectCode(code: Int): Boolean {
        // The range is inclusive, so a 304 Not Modified is also handed back to the WebView.
        return code in 300..399
    }
}
