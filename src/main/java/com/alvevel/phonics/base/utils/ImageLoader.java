package com.alvevel.phonics.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import infra.common.image.load.ImageLoader2;

/**
 * Shows a web image in an ImageView, or fetches one ahead into the image cache (the splash);
 * Glide does the work, as in ImageLoader2.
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
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context.getApplicationContext()).load(url).preload();
    }

    public void load(String url, ImageView view) {
        ImageLoader2.load(view, url);
    }
}
