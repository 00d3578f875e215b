package io;

import java.io.InputStream;

import lib.resource.asset.core.preload.AssetLoader;

/** Asset reads for the GL textures: the same assets AssetLoader serves. */
public final class AssetUtils {
    private AssetUtils() {
    }

    public static String readString(String path) {
        return AssetLoader.readText(path);
    }

    public static InputStream open(String path) {
        return AssetLoader.open(path);
    }
}
