package com.alvevel.phonics.base.utils

/**
 * Another name its callers use for PrefsUtil.
 */
typealias PrefsUtils = PrefsUtil
