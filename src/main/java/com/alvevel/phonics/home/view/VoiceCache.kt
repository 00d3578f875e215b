/*
 * Picks the Uri to play for a URL: it deletes the previous call's file, asks the media cache for a
 * local copy, and starts a download when there is none.
 */
package com.alvevel.phonics.home.view

import android.net.Uri
import app.core.media.MediaCache
import com.obvalia.utils.FileUtils
import java.io.File

class VoiceCache {

    private var voiceFile: File? = null


    fun resolveVoiceUri(url:String): Uri {
        voiceFile?.run {
            FileUtils.deleteFile(this)
        }
        voiceFile = MediaCache.getInstance().getCachedFile(url)
        if (voiceFile == null) {
            MediaCache.getInstance().startDownload(url)
        }

        // A cached path whose file is missing falls back to the remote URL.
        return if (voiceFile != null && voiceFile?.exists() == true) {
            Uri.fromFile(voiceFile)
        } else {
            Uri.parse(url)
        }
    }
}
