/*
 * Builds a bridge Handler that carries a request callback and a result callback. Both record three
 * timestamps: the bridgeRequestTime param supplied by the page, the moment execute ran, and the
 * moment the callback fires.
 */
package cn.cydevex.web

import app.core.route.RouteParams

class TimedBridgeHandler(
    private val bridge: WebUtils2,
    private val call: WebUtils2.Call
) {

    fun execute(): WebUtils2.Handler {
        val webTimeParams = call.params()
        // Null when the call has no params; 0 when the key is absent.
        val bridgeRequestTime = webTimeParams?.getLong("bridgeRequestTime", 0L)
        val requestCallbackTime = System.currentTimeMillis()

        val requestCallback = RequestTimingCallback(bridgeRequestTime, requestCallbackTime)
        val resultCallback = ResultTimingCallback(bridgeRequestTime, requestCallbackTime)

        return WebUtils2.Handler(bridge, call, requestCallback, resultCallback)
    }

    class RequestTimingCallback internal constructor(
        private val bridgeRequestTime: Long?,
        private val requestCallbackTime: Long
    ) : Function1<RouteParams?, Void?> {
        /**
         * Writes the three timestamps into the outgoing params; a null params object is left
         * untouched.
         */
        override fun invoke(requestParams: RouteParams?): Void? {
            requestParams?.let {
                val now = System.currentTimeMillis()
                it.put("bridgeRequestTime", bridgeRequestTime)
                it.put("requestTime", requestCallbackTime)
                it.put("callbackTime", now)
            }
            return null
        }
    }

    class ResultTimingCallback internal constructor(
        private val bridgeRequestTime: Long?,
        private val requestCallbackTime: Long
    ) : Function1<WebUtils2.Result?, Void?> {
        /**
         * Adds the same three values to the result's extras. For example, 1000, 1040 and 1300 mean
         * 40 ms passed before execute and 260 ms after it.
         */
        override fun invoke(result: WebUtils2.Result?): Void? {
            val now: Long = System.currentTimeMillis()

            val map: HashMap<String, Any?> = HashMap()
            map.put("bridgeRequestTime", bridgeRequestTime)
            map.put("requestTime", requestCallbackTime)
            map.put("callbackTime", now)
            result?.addExtra(map)
            return null
        }
    }
}
