package app.engine.io;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import lib.resource.asset.core.preload.AssetLoader;

/** Files of the quiz game (rendered atlases, uv tables, copied media) under the app's external files dir + rootPath. */
public final class FileCache {
    public static String rootPath = "";

    private FileCache() {
    }

    public static File getFile(String name) {
        File file = new File(AssetLoader.getContext().getExternalFilesDir(null), rootPath + name);
        file.getParentFile().mkdirs();
        return file;
    }

    public static boolean exists(String name) {
        return getFile(name).exists();
    }

    public static void write(String name, String text) {
        try (FileOutputStream out = new FileOutputStream(getFile(name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
