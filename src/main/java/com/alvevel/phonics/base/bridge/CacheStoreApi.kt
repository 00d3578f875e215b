package com.alvevel.phonics.base.bridge

/**
 * The name the app's Koin module registers the response cache under.
 */
typealias CacheStoreApi = CacheService
