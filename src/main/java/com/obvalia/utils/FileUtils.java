package com.obvalia.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

/**
 * File helpers. None throws: a failed read gives null, a failed write or copy gives false.
 */
public class FileUtils {
    private static final int SAMPLE_SIZE = 64 * 1024;

    // ---- reading and writing text and JSON ----

    public static String readText(File file, String charset) {
        byte[] bytes = readBytes(file);
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, charset);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeText(String text, File file, String charset) {
        try {
            return writeBytes(text.getBytes(charset), file);
        } catch (IOException e) {
            return false;
        }
    }

    public static JSONObject readJson(File file, String charset) {
        String text = readText(file, charset);
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject readJsonObject(File file, String charset) {
        return readJson(file, charset);
    }

    public static JSONArray readJsonArray(File file, String charset) {
        String text = readText(file, charset);
        return text == null ? null : toJsonArray(text);
    }

    public static JSONArray readJsonArrayFromFile(File file, String charset) {
        return readJsonArray(file, charset);
    }

    public static JSONArray readAssetJsonArray(AssetManager assets, String name, String charset) {
        try {
            byte[] bytes = readStream(assets.open(name));
            return bytes == null ? null : toJsonArray(new String(bytes, charset));
        } catch (IOException e) {
            return null;
        }
    }

    public static JSONArray readJsonArrayFromAsset(AssetManager assets, String name, String charset) {
        return readAssetJsonArray(assets, name, charset);
    }

    public static JSONArray readJsonArrayFromAssets(AssetManager assets, String name, String charset) {
        return readAssetJsonArray(assets, name, charset);
    }

    private static JSONArray toJsonArray(String text) {
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static boolean writeJson(JSONObject json, File file, String charset) {
        return json != null && writeText(json.toString(), file, charset);
    }

    public static boolean writeJson(JSONArray json, File file, String charset) {
        return json != null && writeText(json.toString(), file, charset);
    }

    public static boolean writeJsonObject(JSONObject json, File file, String charset) {
        return writeJson(json, file, charset);
    }

    // ---- bytes ----

    public static byte[] readBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return readStream(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static boolean writeBytes(byte[] bytes, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // ---- copying ----

    /**
     * Copies the stream into the file and closes the stream.
     */
    public static boolean copyToFile(InputStream in, File dst) {
        if (in == null || dst == null) {
            return false;
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeToFile(InputStream in, File dst) {
        return copyToFile(in, dst);
    }

    public static boolean copyFile(File src, File dst) {
        if (src == null || !src.isFile()) {
            return false;
        }
        try {
            return copyToFile(new FileInputStream(src), dst);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyAssetFile(AssetManager assets, String assetPath, File dst) {
        try {
            return copyToFile(assets.open(assetPath), dst);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyDirectory(File srcDir, File dstDir) {
        if (srcDir == null || !srcDir.isDirectory()) {
            return false;
        }
        if (!dstDir.exists() && !dstDir.mkdirs()) {
            return false;
        }
        File[] children = srcDir.listFiles();
        if (children == null) {
            return true;
        }
        boolean ok = true;
        for (File child : children) {
            File target = new File(dstDir, child.getName());
            ok &= child.isDirectory() ? copyDirectory(child, target) : copyFile(child, target);
        }
        return ok;
    }

    // ---- bitmaps ----

    /**
     * Writes the bitmap as PNG.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeBitmap(Bitmap bitmap, File file) {
        return saveBitmap(bitmap, file);
    }

    /**
     * Writes the bitmap as JPEG into the named folder under the app's storage root and returns
     * the file, or null when writing fails. The bitmap is recycled afterwards when asked.
     */
    public static File saveBitmap(String dirName, String fileName, Bitmap bitmap, int quality, boolean recycle) {
        File file = new File(getFilePath(dirName, fileName));
        boolean ok = false;
        try (OutputStream out = new FileOutputStream(file)) {
            ok = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            ok = false;
        } finally {
            if (recycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return ok ? file : null;
    }

    /**
     * The path of a file in the named folder under the app's storage root; the folder is made.
     */
    public static String getFilePath(String dirName, String fileName) {
        File dir = new File(AppEnv.getInstance().getStorageDir(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName).getAbsolutePath();
    }

    public static String readString(String path) {
        return path == null ? null : readText(new File(path), "UTF-8");
    }

    /**
     * An open stream on the file, or null when it cannot be opened.
     */
    public static InputStream open(String path) {
        try {
            return new FileInputStream(path);
        } catch (IOException e) {
            return null;
        }
    }

    // ---- deleting and sizes ----

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /**
     * Deletes everything inside the folder, and the folder itself when deleteSelf is set.
     */
    public static void deleteDir(String path, boolean deleteSelf) {
        if (path == null) {
            return;
        }
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    public static void clearDirectory(String path, boolean deleteSelf) {
        deleteDir(path, deleteSelf);
    }

    public static long getDirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }

    public static void setReadable(String path) {
        if (path != null) {
            new File(path).setReadable(true, false);
        }
    }

    // ---- checksums ----

    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getFileMd5(String path) {
        return path == null ? "" : getFileMd5(new File(path));
    }

    /**
     * An MD5 over the file's length and up to three 64 KB samples (start, middle, end): quick to
     * work out for large files.
     */
    public static String getSampleMd5(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return "";
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            long length = raf.length();
            md.update(String.valueOf(length).getBytes("UTF-8"));
            long[] offsets = length <= 3L * SAMPLE_SIZE
                    ? new long[]{0}
                    : new long[]{0, length / 2 - SAMPLE_SIZE / 2, length - SAMPLE_SIZE};
            byte[] buffer = new byte[SAMPLE_SIZE];
            for (long offset : offsets) {
                raf.seek(offset);
                int toRead = (int) Math.min(offsets.length == 1 ? length : SAMPLE_SIZE, SAMPLE_SIZE);
                if (offsets.length == 1) {
                    byte[] all = new byte[(int) length];
                    raf.readFully(all);
                    md.update(all);
                } else {
                    raf.readFully(buffer, 0, toRead);
                    md.update(buffer, 0, toRead);
                }
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
