package util;

import com.obvalia.utils.PathManager;

/** The app's storage root (its internal data folder). */
public final class StoragePaths {

    private static final StoragePaths INSTANCE = new StoragePaths();

    private StoragePaths() {
    }

    public static StoragePaths getInstance() {
        return INSTANCE;
    }

    public String getRootDir() {
        return PathManager.getInstance().getDataDir();
    }
}
