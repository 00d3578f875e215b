package com.alvevel.phonics.base

/**
 * Another name its callers use for the base layer's globals (BaseGlobals).
 */
typealias BaseAppGlobals = BaseGlobals
