package com.alvevel.phonics.base

/**
 * The base layer's globals are BaseGlobals; AppGlobals is the name its Kotlin callers use.
 */
typealias AppGlobals = BaseGlobals
