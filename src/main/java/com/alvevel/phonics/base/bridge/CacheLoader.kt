package com.alvevel.phonics.base.bridge

import app.http.client.HttpTask

/**
 * A cache task that keeps the network task it was given, so the cached or fresh result can be
 * handed out later.
 */
interface CacheLoader : CacheTask {
    fun getResult(): HttpTask?
}
