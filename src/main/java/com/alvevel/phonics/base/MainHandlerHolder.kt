package com.alvevel.phonics.base

/**
 * The main-thread handler is BaseGlobals.getMainHandler(); MainHandlerHolder is another name for
 * that holder.
 */
typealias MainHandlerHolder = BaseGlobals
