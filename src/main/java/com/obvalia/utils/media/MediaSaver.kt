/*
 * Copies a file, a bitmap or a video into shared storage so it appears in Downloads or the
 * gallery, and returns whether the write succeeded. Each public save method picks a path by SDK
 * level. Releases newer than Q go through MediaStore, while Q itself and older copy to a
 * filesystem path and hand that file to MediaScanNotifier. The MediaStore paths insert a row,
 * stream bytes into the returned Uri and then broadcast a scan for that Uri. A null Uri, a null
 * stream or a caught exception yields false. All paths use AppContextHolder.context for the
 * resolver, broadcasts and scanning.
 */
package com.obvalia.utils.media

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.format.DateUtils
import androidx.annotation.RequiresApi
import com.obvalia.utils.AppContextHolder
import com.obvalia.utils.AppEnv
import com.obvalia.utils.FileUtils
import com.obvalia.utils.media.scan.MediaScanNotifier
import java.io.File
import java.io.FileOutputStream

object MediaSaver {
    /***
     *  将文件保存到Download目录
     */
    fun saveFileToDownloads(file: File, name: String): Boolean {
        // The test is strict, so API level 29 itself takes the copy branch below. The scan
        // notifier is given the new file whatever the copy returned, and the copy result is what
        // is returned.
        return if (Build.VERSION_CODES.Q < Build.VERSION.SDK_INT) {
            insertDownloadFile(file, name)
        } else {
            val directory =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val newFile = File(directory, name)
            val success = FileUtils.copyFile(file, newFile)
            MediaScanNotifier(AppContextHolder.context, newFile)
            success
        }
    }

    /***
     * 通过MediaStore将文件写入Download目录
     */

    @RequiresApi(Build.VERSION_CODES.Q)
    fun insertDownloadFile(file: File, name: String): Boolean {
        return try {
            // Streams are always closed; any exception along the way is swallowed and reported as
            // false.
            file.inputStream().use { inputStream ->
            val fileNameNoPostfix = name
            // DATE_TAKEN is stored in milliseconds and DATE_MODIFIED in seconds, so the same clock
            // reading is divided by 1000 for the second column; 5432 ms becomes 5.
            val dateToken = System.currentTimeMillis()
            val contentValues = ContentValues()
            contentValues.put(MediaStore.MediaColumns.TITLE, fileNameNoPostfix)
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, dateToken)
            contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, dateToken / 1000)
            contentValues.put(
                MediaStore.Downloads.RELATIVE_PATH,
                Environment.DIRECTORY_DOWNLOADS
            )
            // A null Uri means the resolver did not create the row; nothing is written and false
            // is returned.
            val uri = AppContextHolder.context.contentResolver.insert(
                MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                contentValues
            )
            if (uri != null) {
                // The return inside this inlined block leaves insertDownloadFile itself with
                // false, and the surrounding use still closes the input stream.
                val outputStream = AppContextHolder.context.contentResolver.openFileDescriptor(
                    uri,
                    "rw",
                    null
                )?.fileDescriptor?.let {
                    FileOutputStream(it)
                } ?: return false
                outputStream.use {
                    val buff = ByteArray(1024)
                    var read: Int
                    // Copies in 1024-byte chunks until read returns -1 at end of file; a 2500-byte
                    // file takes three writes of 1024, 1024 and 452 bytes.
                    while (inputStream.read(buff, 0, buff.size).also { read = it } > 0) {
                        outputStream.write(buff, 0, read)
                    }
                    outputStream.flush()
                }
                outputStream.close()
                inputStream.close()
                // 刷新媒体库
                AppContextHolder.context.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        uri
                    )
                )
                true
            } else {
                false
            }
            }
        } catch (e: Exception) {
            false
        }
    }

    /***
     *  保存图片到相册
     */
    fun saveBitmap(bitmap: Bitmap, name: String): Boolean {
        // Same SDK split as saveFileToDownloads. On the older branch the name is appended to
        // storageRoot() by plain string concatenation, so any path separator has to come from the
        // root string.
        return if (Build.VERSION_CODES.Q < Build.VERSION.SDK_INT) {
            insertBitmapToGallery(bitmap, name)
        } else {
            val file = File(AppEnv.current().storageRoot() + name)
            val success = FileUtils.writeBitmap(bitmap, file)
            MediaScanNotifier(AppContextHolder.context, file)
            success
        }
    }

    /***
     * 保存图片
     */

    fun insertBitmapToGallery(bitmap: Bitmap, name: String): Boolean {
        // Until the row is published below, IS_PENDING hides it from other apps. A failed write
        // returns false without deleting the row, which stays pending until the expiry set here,
        // in seconds: with now at 1,000 ms, (1,000 + 86,400,000) / 1000 gives 86,401.
        val now = System.currentTimeMillis()
        val picName = name
        val relativePath = Environment.DIRECTORY_PICTURES
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.ImageColumns.RELATIVE_PATH, relativePath)
            put(MediaStore.Images.ImageColumns.DISPLAY_NAME, picName)
            put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")
            //设置24小时后自动清除这条数据
            put(
                MediaStore.Images.ImageColumns.DATE_EXPIRES,
                (now + DateUtils.DAY_IN_MILLIS) / 1000
            )
            //设置写入准备
            put(
                MediaStore.Images.ImageColumns.IS_PENDING,
                1
            )
        }
        val resolver = AppContextHolder.context.contentResolver
        val insertUri =
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        return if (insertUri != null) {
            try {
                // A null stream returns false from the function directly, leaving the inserted row
                // pending.
                val outputStream = resolver.openOutputStream(insertUri)
                if (outputStream == null) {
                    return false
                }
                // use closes the stream before the row is published, so the bytes are complete
                // when IS_PENDING drops to 0; compress returns false if the bitmap could not be
                // encoded.
                val success = outputStream.use {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                }
                if (success) {
                    // The values are cleared so the update touches only these two columns: the
                    // expiry is removed and IS_PENDING is reset, which makes the image visible and
                    // permanent.
                    contentValues.clear()
                    contentValues.putNull(MediaStore.Images.ImageColumns.DATE_EXPIRES)
                    contentValues.put(
                        MediaStore.Images.ImageColumns.IS_PENDING, 0
                    )
                    resolver.update(insertUri, contentValues, null, null)
                    AppContextHolder.context.sendBroadcast(
                        Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            insertUri
                        )
                    )
                    true
                } else {
                    false
                }
            } catch (e: java.lang.Exception) {
                false
            }
        } else {
            false
        }
    }

    /***
     *  保存视频
     */
    fun saveVideo(file: File, name: String): Boolean {
        return if (Build.VERSION_CODES.Q < Build.VERSION.SDK_INT) {
            insertVideoToGallery(file, name)
        } else {
            val newFile = File(AppEnv.current().storageRoot() + name)
            val copyFile = FileUtils.copyFile(file, newFile)
            MediaScanNotifier(AppContextHolder.context, newFile)
            copyFile
        }
    }

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    fun insertVideoToGallery(file: File, name: String): Boolean {
        // Same insert, copy and broadcast flow as insertDownloadFile. Here the row goes into the
        // video collection as video/mp4 under the Pictures relative path, and no pending flag is
        // set, so the row exists before its bytes are written.
        return try {
            file.inputStream().use { inputStream ->
            val fileNameNoPostfix = name
            val dateToken = System.currentTimeMillis()
            val contentValues = ContentValues()
            contentValues.put(MediaStore.MediaColumns.TITLE, fileNameNoPostfix)
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, dateToken)
            contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, dateToken / 1000)
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
            contentValues.put(
                MediaStore.Images.ImageColumns.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES
            )
            val uri = AppContextHolder.context.contentResolver.insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                contentValues
            )
            if (uri != null) {
                val outputStream = AppContextHolder.context.contentResolver.openFileDescriptor(
                    uri,
                    "rw",
                    null
                )?.fileDescriptor?.let {
                    FileOutputStream(it)
                } ?: return false
                outputStream.use {
                    val buff = ByteArray(1024)
                    var read: Int
                    while (inputStream.read(buff, 0, buff.size).also { read = it } > 0) {
                        outputStream.write(buff, 0, read)
                    }
                    outputStream.flush()
                }
                outputStream.close()
                inputStream.close()
                // 刷新媒体库
                AppContextHolder.context.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        uri
                    )
                )
                true
            } else {
                false
            }
            }
        } catch (e: Exception) {
            false
        }
    }

}
