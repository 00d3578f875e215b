package util;

import com.obvalia.utils.FileUtils;

import org.json.JSONObject;

import java.io.File;

/** JSON cache files in a given charset (see FileUtils): null / false when they cannot be read or written. */
public final class JsonFileUtil {
    private JsonFileUtil() {
    }

    public static JSONObject readJsonFile(File file, String charset) {
        return FileUtils.readJson(file, charset);
    }

    public static JSONObject readJson(File file, String charset) {
        return FileUtils.readJson(file, charset);
    }

    public static boolean writeJsonFile(JSONObject json, File file, String charset) {
        return FileUtils.writeJson(json, file, charset);
    }

    public static boolean writeJson(JSONObject json, File file, String charset) {
        return FileUtils.writeJson(json, file, charset);
    }
}
