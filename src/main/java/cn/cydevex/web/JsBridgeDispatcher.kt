/*
 * Routes each bridge call to a handler builder. While the shared, process-wide timing flag is on,
 * every call except http.post goes through TimedBridgeHandler, which attaches timing callbacks.
 * Otherwise, and always for http.post, DirectBridgeHandler builds the handler without callbacks.
 */
package cn.cydevex.web

/**
 * JS Bridge 分发器
 * 根据配置决定使用直接执行还是带埋点的执行方式
 */
class JsBridgeDispatcher(
    private val bridge: WebUtils2,
    private val call: WebUtils2.Call
) {

    /**
     * 执行 Bridge 调用
     * @return Handler 对象
     */
    fun dispatch(): WebUtils2.Handler {
        // The name takes the form "module.method", for example "http.post".
        val methodName = "${call.module()}.${call.method()}"

        // 耗时统计已开启且方法不是 http.post 时，使用带请求耗时统计的版本
        return if (timingEnabled && methodName != "http.post") {
            TimedBridgeHandler(bridge, call).execute()
        } else {
            // 直接执行版本，零额外开销
            DirectBridgeHandler(bridge, call).handle()
        }
    }

    companion object {
        // 请求耗时统计相关的方法
        private val TIMING_METHODS = setOf(
            "http.post",
            "core.info",
            "audio.checkPermission",
            "audio.startRecord",
            "audio.stopRecord"
        )

        // 是否开启耗时统计（开启时使用 TimedBridgeHandler）
        private var timingEnabled = false
        /**
         * Changes the route for every later dispatch call in the process.
         */
        fun setTimingEnabled(enabled: Boolean) {
            timingEnabled = enabled
        }
    }
}
