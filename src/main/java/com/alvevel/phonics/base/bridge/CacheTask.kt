package com.alvevel.phonics.base.bridge

import app.http.client.HttpTask

/**
 * One way of answering a request through the cache: execute() starts it, the network task it
 * waits for is given by setTask, and listener receives that task's result.
 */
interface CacheTask {
    val listener: HttpTask.OnTaskFinishListener

    fun execute()

    fun setTask(task: HttpTask?)
}
