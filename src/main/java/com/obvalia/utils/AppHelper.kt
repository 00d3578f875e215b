package com.obvalia.utils

/**
 * The install's channel and edition (see AccountManager.appInfo).
 */
fun getAppHelper(): AppInfo = AccountManager.appInfo()
