/*
 * Treats devices with under 1800 MiB of total RAM as low-memory.
 */
package com.alvevel.phonics.course.audio

import android.content.Context
import com.alvevel.phonics.base.utils.MemoryInfoUtils

fun Context.isLowMemoryDevice(): Boolean {
    return MemoryInfoUtils.getMemoryInfo(this).totalMem / (1024 * 1024) < 1800
}
