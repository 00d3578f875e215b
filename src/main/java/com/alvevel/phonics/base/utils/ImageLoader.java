package com.alvevel.phonics.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import app.image.ImageServiceImpl;
import infra.common.image.load.ImageLoader2;

/**
 * Shows a web image in an ImageView, or fetches one ahead into the image cache (the splash), through
 * the app's image service, as ImageLoader2 does.
 */
public final class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public static void load(ImageView view, String url) {
        ImageLoader2.load(view, url);
    }

    /** Downloads the image into the cache so a later show is immediate. */
    public static void load(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageServiceImpl.getInstance().preload(url, null);
    }

    public void load(String url, ImageView view) {
        ImageLoader2.load(view, url);
    }
}
