/*
 * Holds two per-request flags: whether to cache at all and whether to answer from the cache first.
 */
package com.alvevel.phonics.base.bridge

data class CacheStrategyModel(
    private var returnFromCache: Boolean = false,
    private var needCache: Boolean = false
) {
    fun isNeedCache(): Boolean {
        return needCache
    }

    fun isReturnFromCache(): Boolean {
        return returnFromCache
    }
}
