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
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * File helpers of the app: JSON caches written and read in a given charset, copies, bitmaps,
 * digests. Failures are logged and answered with null / false, never thrown.
 */
public final class FileUtils {
    /** Bytes read from the start, middle and end of a file for the sample digest. */
    private static final int SAMPLE_SIZE = 64 * 1024;

    private FileUtils() {
    }

    // ---- reading ----

    public static byte[] readBytes(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            Logger.error("readBytes failed: " + e.getMessage());
            return null;
        }
    }

    public static byte[] readBytes(String path) {
        return path == null ? null : readBytes(new File(path));
    }

    public static String readString(File file, String charset) {
        byte[] data = readBytes(file);
        return data == null ? null : new String(data, charset(charset));
    }

    public static String readString(String path) {
        return path == null ? null : readString(new File(path), "UTF-8");
    }

    public static JSONObject readJson(File file, String charset) {
        String text = readString(file, charset);
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            Logger.error("readJson failed: " + file + ", " + e.getMessage());
            return null;
        }
    }

    public static JSONObject readJsonObject(File file, String charset) {
        return readJson(file, charset);
    }

    public static JSONArray readJsonArray(File file, String charset) {
        return toJsonArray(readString(file, charset));
    }

    public static JSONArray readJsonArrayFromFile(File file, String charset) {
        return readJsonArray(file, charset);
    }

    public static JSONArray readAssetJsonArray(AssetManager assets, String name, String charset) {
        if (assets == null || name == null) {
            return null;
        }
        try (InputStream in = assets.open(name)) {
            return toJsonArray(new String(readAll(in), charset(charset)));
        } catch (IOException e) {
            Logger.error("read asset failed: " + name + ", " + e.getMessage());
            return null;
        }
    }

    public static JSONArray readJsonArrayFromAsset(AssetManager assets, String name, String charset) {
        return readAssetJsonArray(assets, name, charset);
    }

    public static JSONArray readJsonArrayFromAssets(AssetManager assets, String name, String charset) {
        return readAssetJsonArray(assets, name, charset);
    }

    public static InputStream open(String path) {
        try {
            return new FileInputStream(path);
        } catch (IOException | NullPointerException e) {
            Logger.error("open failed: " + path);
            return null;
        }
    }

    // ---- writing ----

    public static boolean writeString(String text, File file, String charset) {
        if (text == null || file == null) {
            return false;
        }
        return writeBytes(text.getBytes(charset(charset)), file);
    }

    public static boolean writeJson(JSONObject json, File file, String charset) {
        return json != null && writeString(json.toString(), file, charset);
    }

    public static boolean writeJson(JSONArray json, File file, String charset) {
        return json != null && writeString(json.toString(), file, charset);
    }

    public static boolean writeJsonObject(JSONObject json, File file, String charset) {
        return writeJson(json, file, charset);
    }

    public static boolean writeBytes(byte[] data, File file) {
        if (data == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Logger.error("write failed: " + file + ", " + e.getMessage());
            return false;
        }
    }

    /** Copies the stream into the file and closes the stream. */
    public static boolean copyToFile(InputStream in, File file) {
        if (in == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Logger.error("copy failed: " + file + ", " + e.getMessage());
            file.delete();
            return false;
        }
    }

    public static boolean writeToFile(InputStream in, File file) {
        return copyToFile(in, file);
    }

    public static boolean copyFile(File src, File dst) {
        if (src == null || !src.isFile() || dst == null) {
            return false;
        }
        try {
            return copyToFile(new FileInputStream(src), dst);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFile(String src, String dst) {
        return src != null && dst != null && copyFile(new File(src), new File(dst));
    }

    public static boolean copyAssetFile(AssetManager assets, String assetPath, File dst) {
        if (assets == null || assetPath == null) {
            return false;
        }
        try {
            return copyToFile(assets.open(assetPath), dst);
        } catch (IOException e) {
            Logger.error("copy asset failed: " + assetPath);
            return false;
        }
    }

    public static boolean copyDirectory(File src, File dst) {
        if (src == null || !src.isDirectory() || dst == null) {
            return false;
        }
        if (!dst.exists() && !dst.mkdirs()) {
            return false;
        }
        File[] children = src.listFiles();
        if (children == null) {
            return true;
        }
        boolean ok = true;
        for (File child : children) {
            File target = new File(dst, child.getName());
            ok &= child.isDirectory() ? copyDirectory(child, target) : copyFile(child, target);
        }
        return ok;
    }

    // ---- bitmaps ----

    /** Writes a JPEG (or PNG for a .png name) of the bitmap; true when it was written. */
    public static boolean writeBitmap(Bitmap bitmap, File file) {
        return saveBitmap(bitmap, file, 100);
    }

    public static boolean saveBitmap(Bitmap bitmap, File file) {
        return saveBitmap(bitmap, file, 100);
    }

    private static boolean saveBitmap(Bitmap bitmap, File file, int quality) {
        if (bitmap == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            Logger.error("save bitmap failed: " + file + ", " + e.getMessage());
            return false;
        }
    }

    /**
     * Saves the bitmap as dir/name (dir is a folder under the app's files folder unless it is an
     * absolute path in a writable place), recycling it afterwards when asked; answers the file or null.
     */
    public static File saveBitmap(String dir, String name, Bitmap bitmap, int quality, boolean recycle) {
        File folder = new File(dir);
        boolean usable = folder.isAbsolute() && folder.getParentFile() != null && folder.getParentFile().canWrite();
        if (!usable && AppContextHolder.getContext() != null) {
            folder = new File(AppContextHolder.getContext().getFilesDir(), dir);
        }
        File file = new File(folder, name);
        boolean ok = saveBitmap(bitmap, file, quality);
        if (recycle && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return ok ? file : null;
    }

    /** A path for a new file named name in the folder dir under the app's files folder. */
    public static String getFilePath(String dir, String name) {
        File base = AppContextHolder.getContext() != null ? AppContextHolder.getContext().getFilesDir() : null;
        File folder = base != null ? new File(base, dir) : new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name).getAbsolutePath();
    }

    // ---- deleting, sizes ----

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            clearDirectory(file, true);
            return !file.exists();
        }
        return file.delete();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /** Deletes what the folder holds, and the folder itself when deleteSelf. */
    public static void clearDirectory(File dir, boolean deleteSelf) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    clearDirectory(child, true);
                } else {
                    child.delete();
                }
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    public static void clearDirectory(String path, boolean deleteSelf) {
        if (path != null) {
            clearDirectory(new File(path), deleteSelf);
        }
    }

    public static void deleteDir(String path, boolean deleteSelf) {
        clearDirectory(path, deleteSelf);
    }

    public static void deleteDir(File dir, boolean deleteSelf) {
        clearDirectory(dir, deleteSelf);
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

    // ---- digests ----

    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
            return hex(md5.digest());
        } catch (Exception e) {
            Logger.error("md5 failed: " + file + ", " + e.getMessage());
            return "";
        }
    }

    public static String getFileMd5(String path) {
        return path == null ? "" : getFileMd5(new File(path));
    }

    /**
     * MD5 of a sample of the file (its length and up to three blocks: start, middle, end), so a
     * large upload can be recognised without reading all of it.
     */
    public static String getSampleMd5(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return "";
        }
        long length = file.length();
        if (length <= 3L * SAMPLE_SIZE) {
            return getFileMd5(file);
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(Long.toString(length).getBytes(charset("UTF-8")));
            byte[] block = new byte[SAMPLE_SIZE];
            long[] offsets = {0, length / 2 - SAMPLE_SIZE / 2, length - SAMPLE_SIZE};
            for (long offset : offsets) {
                raf.seek(offset);
                raf.readFully(block);
                md5.update(block);
            }
            return hex(md5.digest());
        } catch (Exception e) {
            Logger.error("sample md5 failed: " + path + ", " + e.getMessage());
            return "";
        }
    }

    // ---- helpers ----

    private static JSONArray toJsonArray(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new JSONArray(text);
        } catch (JSONException e) {
            Logger.error("json array parse failed: " + e.getMessage());
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Charset charset(String name) {
        try {
            return name == null ? Charset.forName("UTF-8") : Charset.forName(name);
        } catch (Exception e) {
            return Charset.forName("UTF-8");
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
