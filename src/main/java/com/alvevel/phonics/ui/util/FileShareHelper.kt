/*
 * Sends an existing file to another app through the system share chooser, typed as a PDF, using a
 * content URI or a file URI depending on the platform version.
 */
package com.alvevel.phonics.ui.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

object FileShareHelper {
    fun shareFile(context: Context?, file: File?) {
        // Returns silently when there is no context, no file, or the file is not on disk, so the
        // caller gets no signal.
        if (context == null || file == null || !file.exists()) {
            return
        }
        val intent = Intent(Intent.ACTION_SEND)
        // From Android N a FileProvider content URI is used, and the package name must match a
        // provider authority the app declares, or getUriForFile throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val contentUri: Uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}",
                file
            )
            intent.putExtra(Intent.EXTRA_STREAM, contentUri)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
        }
        intent.type = "application/pdf"
        val shareChooser = Intent.createChooser(intent, "Share")
        // A failure to start the chooser, such as ActivityNotFoundException, is only printed and
        // never rethrown.
        try {
            context.startActivity(shareChooser)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
