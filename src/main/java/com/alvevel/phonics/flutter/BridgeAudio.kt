/*
 * Connects Flutter method-channel calls to the audio player of the current PhFlutterActivity.
 * playLocalAudio checks the requested name, turns it into a bundled asset URI, and replies to
 * Flutter only after playback stops. stopLocalAudio forwards to the activity's stopAudio.
 */
package com.alvevel.phonics.flutter

import android.net.Uri
import com.alvevel.phonics.base.audio.PlayerState
import com.alvevel.phonics.base.extension.assetUrl
import io.flutter.plugin.common.MethodChannel
import java.io.File

class BridgeAudio : FlutterBridgeModule {

    fun playLocalAudio(
        result: MethodChannel.Result,
        arguments: Map<String, Any?>?
    ) {
        // Both methods need a live activity instance; without one, the block is skipped.
        PhFlutterActivity.instance?.let {
            val name = arguments?.let { args -> find<String>(args, "audioFileName") }
            if (name.isNullOrEmpty()) {
                notifyError(result, arguments, mapOf(
                    "errMessage" to  "audioFileName is empty",
                    "errCode" to  ""
                ) as Map<String, Any?>?)
                return
            }
            // For example, the name a.mp3 becomes flutter/toys/a.mp3 where the separator is a
            // slash, and assetUrl then makes it playable.
            val url = "flutter${File.separator}toys${File.separator}${name}"
            it.playAudio(Uri.parse(assetUrl(url))) { state, success ->
                if (state == PlayerState.Stop) {
                    if (!success) {
                        notifyError(result, arguments, mapOf(
                            "errMessage" to  "audioFileName play fail",
                            "errCode" to  ""
                        ) as Map<String, Any?>?)
                        return@playAudio
                    }
                    notifySuccess(result, arguments, mapOf(
                        "audioFileName" to  name
                    ) as Map<String, Any?>?)
                }
            }
        }
    }

    fun stopLocalAudio(
        result: MethodChannel.Result,
        arguments: Map<String, Any>?
    ) {
        PhFlutterActivity.instance?.apply {
            this.stopAudio()
        }
    }
}
