/*
 * Plays a bundled video, named by Flutter, on the current Flutter activity, or replies with an
 * error when no name is given.
 */
package com.alvevel.phonics.flutter

import android.net.Uri
import com.alvevel.phonics.base.extension.assetUrl
import io.flutter.plugin.common.MethodChannel
import java.io.File

class BridgeVideo : FlutterBridgeModule {
    fun playVideo(result: MethodChannel.Result, arguments: Map<String, Any>?) {
        // With no activity instance, nothing happens and the result is never answered.
        PhFlutterActivity.instance?.let {
            val videoName = arguments?.run {
                find<String>(this, "videoName")
            }
            if (videoName.isNullOrEmpty()) {
                notifyError(result, arguments, mapOf("errMessage" to "videoName is empty", "errCode" to ""))
            } else {
                // The name is resolved under flutter/toys, so "cat.mp4" becomes
                // assetUrl("flutter/toys/cat.mp4") where the separator is "/".
                val uri = Uri.parse(assetUrl("flutter${File.separator}toys${File.separator}$videoName"))
                it.playVideo(uri)
            }
        }
    }
}
