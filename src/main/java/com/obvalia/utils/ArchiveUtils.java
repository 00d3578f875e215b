package com.obvalia.utils;

public class ArchiveUtils {
    public static boolean extract(String archivePath, String targetDir) {
        return ZipUtils.unzip(archivePath, targetDir);
    }
}
