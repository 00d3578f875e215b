package com.obvalia.gop.util;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Metadata of one recording, kept as a JSON file beside the audio file ("&lt;audio&gt;.json").
 */
public class JsonStore {
    private static File fileOf(String audioPath) {
        return new File(audioPath + ".json");
    }

    /** @return the stored object, or null when nothing was stored for this audio */
    public static synchronized JSONObject read(String audioPath) {
        File file = fileOf(audioPath);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return new JSONObject(new String(data, 0, read, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized void put(String audioPath, String key, Object value) {
        JSONObject obj = read(audioPath);
        if (obj == null) {
            obj = new JSONObject();
        }
        try (FileOutputStream out = new FileOutputStream(fileOf(audioPath))) {
            obj.put(key, value);
            out.write(obj.toString().getBytes("UTF-8"));
        } catch (Exception ignored) {
        }
    }
}
