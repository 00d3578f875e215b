/*
 * Debug logging helpers that skip null or empty messages; one tags by the view model's class name,
 * the other uses a fixed tag.
 */
package com.alvevel.phonics.base.extension

import android.util.Log
import androidx.lifecycle.ViewModel

fun ViewModel.logViewModel(log: String?) {
    if (log.isNullOrEmpty()) return
    Log.d(javaClass.simpleName, log)
}

fun logDebug(log: String?) {
    if (log.isNullOrEmpty()) return
    Log.d("jdoe_debug", log)
}
