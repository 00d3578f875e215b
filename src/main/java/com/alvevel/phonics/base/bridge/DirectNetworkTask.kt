/*
 * A pass-through strategy: execute does nothing, and the network task set through setTask goes
 * unchanged to the wrapper's callback, with no cache read or write.
 */
package com.alvevel.phonics.base.bridge

import app.http.client.HttpTask
import org.json.JSONObject

class DirectNetworkTask(
    suffix: String,
    params: JSONObject?,
    cacheHttpTask: CacheHttpTask
): CacheTask {

    private var networkTask: HttpTask? = null

    override val listener: HttpTask.OnTaskFinishListener = HttpTask.OnTaskFinishListener {
        cacheHttpTask.getCallback()?.onTaskFinish(getNetworkTask())
    }

    override fun execute() {
        // 直接返回NetworkTask
    }

    override fun setTask(task: HttpTask?) {
        networkTask = task
    }

    fun getNetworkTask(): HttpTask? {
        return networkTask
    }
}
