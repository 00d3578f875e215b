/*
 * Fills an ActivityManager.MemoryInfo from the system service; if the service is unavailable, the
 * returned object keeps its default field values.
 */
package com.alvevel.phonics.base.utils

import android.app.ActivityManager
import android.content.Context
import androidx.core.content.ContextCompat

object MemoryInfoUtils {

    fun getMemoryInfo(context: Context): ActivityManager.MemoryInfo {
        val memoryInfo = ActivityManager.MemoryInfo()
        val systemService =
            ContextCompat.getSystemService(context, ActivityManager::class.java)
        systemService?.getMemoryInfo(memoryInfo)
        return memoryInfo
    }
}
