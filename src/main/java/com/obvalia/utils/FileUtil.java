package com.obvalia.utils;

import android.graphics.Bitmap;

import java.io.File;

public class FileUtil {
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        return FileUtils.saveBitmap(bitmap, file);
    }
}
