/*
 * Walks the app's files/ops folder three levels deep (name folder, all-digit version folder, .html
 * file). It reports each HTML page through a listener held only weakly. scan runs on the calling
 * thread and returns after all callbacks are made.
 */
package com.alvevel.phonics.c.model

import android.text.TextUtils
import com.obvalia.utils.AppContextHolder
import java.io.File
import java.io.FileFilter
import java.lang.ref.WeakReference

class OpsScanner {

    interface ScanListener {
        fun onPageFound(params: ShareParams)
    }


    /**
     * Weak, so once the caller's listener is collected, dispatch quietly drops results.
     */
    private var listenerRef: WeakReference<ScanListener>? = null

    private val listener: ScanListener?
        get() = listenerRef?.get()

    private fun isDirectory(it: File): Boolean {
        return it.isDirectory()
    }

    private fun dispatch(params: ShareParams) {
        listener?.onPageFound(params)
    }

    fun getOpsDir(): File {
        return File(AppContextHolder.getContext().filesDir.absolutePath + File.separator + "ops");
    }

    fun listOpsDirs(): Array<File>? {
        // Returns null when the ops folder does not exist or cannot be listed, and scan then does
        // nothing.
        return getOpsDir().listFiles(FileFilter { isDirectory(it) })
    }

    /**
     * 扫描ops目录：名称目录/数字版本目录/html文件，每个html文件回调一次
     */
    fun scan(uiCallback: ScanListener) {
        listenerRef = WeakReference(uiCallback)
        listOpsDirs()?.forEach { nameDir ->
            val versions = nameDir.listFiles()
            versions.forEach { versionDir ->
                val versionName = versionDir.name
                // Skips version folders whose name has non-digits. For example "12" is scanned and
                // "12a" is not.
                if (TextUtils.isDigitsOnly(versionName)) {
                    val htmlFiles = versionDir.listFiles()
                    htmlFiles?.forEach {
                        val htmlFileName = it.name
                        if (htmlFileName.endsWith(".html")) {
                            // For files/ops/abc/12/index.html this gives title "abc", desc "12"
                            // and url set to the file's absolute path.
                            val params = ShareParams()
                            params.title = nameDir.getName()
                            params.url = it.absolutePath
                            params.desc = versionDir.getName()
                            dispatch(params)
                        }
                    }
                }
            }
        }
    }
}
