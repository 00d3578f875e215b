/*
 * Maps a url to a cache file path: the cache directory, then CharUtils.toFileName(url), then
 * ".png", or null when the url or the derived name is null.
 */
package com.alvevel.phonics.country;

import com.alvevel.phonics.app.AppGlobals;
import com.obvalia.utils.CharUtils;

public class ImagePathHelper {
    public static String getImagePath(String url) {
        if (null == url) {
            return null;
        }
        String fileName = CharUtils.toFileName(url);
        if (null == fileName) {
            return null;
        }
        return AppGlobals.getSettingsManager().getCachePath() + fileName + ".png";
    }
}
