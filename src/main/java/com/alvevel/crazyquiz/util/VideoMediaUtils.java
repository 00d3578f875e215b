/*
 * Registers finished video files with Android's media store. scanVideoFile inserts a MediaStore
 * row built from the file and one timestamp, then asks MediaScannerConnection to scan the path.
 * Durations live in a static cache keyed by file name: putDuration fills it and buildVideoValues
 * reads it. putDuration must therefore run before scanVideoFile for the row to carry a duration.
 * createDirectory is a separate helper for making folders.
 */
package com.alvevel.crazyquiz.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class VideoMediaUtils {

    /**
     * Keyed by file name only, so same-named files in different folders share one entry. Entries
     * remain until clearDurationCache is called or the process ends.
     */
    private static Map<String, Long> durationCache = new HashMap<>();

    public static String basePath = "";

    private static final String TAG = "DemoUtils";

    public static void clearDurationCache() {
        durationCache.clear();
    }

    /**
     * create the directory
     * @param directoryPath directory path
     * @return error code {0 is success, -1 is failed, 1 the directory has already exists}
     */
    public static int createDirectory(String directoryPath) {

        // Returns 1 for any existing path, even a regular file, since only exists() is checked.
        File dir = new File(directoryPath);
        if (dir.exists()) {
            Log.w(TAG, "The directory [ " + directoryPath + " ] has already exists");
            return 1;
        }

        // dir was built from the original path, so the appended separator only changes the logged
        // text. mkdirs also creates any missing parent folders, and its false result maps to -1.
        if (!directoryPath.endsWith(File.separator)) {//add with File.separator
            directoryPath = directoryPath+File.separator;
        }
        //create directory
        if (dir.mkdirs()) {
            Log.d(TAG, "create directory [ " + directoryPath + " ] success");
            return 0;
        } else {
            Log.e(TAG, "create directory [ " + directoryPath + " ] failed");
            return -1;
        }
    }

    /**
     * DATE_TAKEN is stored in milliseconds, while DATE_MODIFIED and DATE_ADDED are divided down to
     * seconds. For example, a currentTime of 12345678 stores 12345678 and 12345.
     */
    private static ContentValues buildVideoValues(File file, long currentTime, String type) {
        ContentValues values = new ContentValues();
        // 文件名称
        values.put(MediaStore.Video.VideoColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, type);
        // 文件拍摄时间
        values.put(MediaStore.MediaColumns.DATE_TAKEN, currentTime);
        // 文件修改时间
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, currentTime / 1000);
        // 文件添加时间
        values.put(MediaStore.MediaColumns.DATE_ADDED, currentTime / 1000);
        // DATA records the absolute path. DURATION is 0 when putDuration was never called for this
        // file name.
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.VideoColumns.DURATION, getDuration(file));
        return values;
    }

    /**
     * Looks the file up by name only; a miss returns 0.
     */
    public static long getDuration(File file) {
        if (durationCache.containsKey(file.getName())) {
            return durationCache.get(file.getName());
        }
        return 0;
    }

    public static void putDuration(File file, long duration) {
        durationCache.put(file.getName(), duration);
    }

    /**
     * 扫描文件 更新媒体库
     */
    public static void scanVideoFile(Context context, File file) {
        try {
            long currentTime = System.currentTimeMillis();
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues values = buildVideoValues(file, currentTime, "video/mp4");
            // The row is inserted before the scan, with all three dates taken from the same moment.
            contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

            // The scan is requested with no completion listener, so this method returns before the
            // scan finishes.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                    new String[]{"video/mp4"}, null);
        } catch (Exception e){
            // Any failure in the insert or the scan is only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }
}
