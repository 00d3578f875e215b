package cn.cydevex.web

/**
 * 直接执行版本的 Bridge 处理器
 * 零额外开销，不进行任何计时统计
 */
class DirectBridgeHandler(
    private val bridge: WebUtils2,
    private val call: WebUtils2.Call
) {

    /**
     * 执行 Bridge 调用，返回 Handler 对象
     * @return Handler 对象
     */
    fun handle(): WebUtils2.Handler {
        // Both timing callbacks are null, so this call carries no timing data.
        return WebUtils2.Handler(bridge, call, null, null)
    }
}
