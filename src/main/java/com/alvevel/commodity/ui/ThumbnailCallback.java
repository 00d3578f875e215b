/*
 * Finishes a share once the thumbnail load ends. With a loaded bitmap, it shares with the image
 * and its URL. Otherwise it shares without an image, so the share goes ahead either way.
 */
package com.alvevel.commodity.ui;

import android.graphics.Bitmap;

import app.image.ImageService;

class ThumbnailCallback implements ImageService.LoadCallback {

    final ShareContentListener owner;
    final String title;
    final String description;
    final String url;
    final String thumbnailUrl;

    ThumbnailCallback(ShareContentListener owner, String title, String description, String url, String thumbnailUrl) {
        this.owner = owner;
        this.title = title;
        this.description = description;
        this.url = url;
        this.thumbnailUrl = thumbnailUrl;
    }

    @Override
    public void onComplete(boolean result, Bitmap bitmap, String url) {
        // A failed load or a null bitmap both fall back to sharing with no thumbnail.
        if (result && bitmap != null) {
            // this.url is the share link; the plain url parameter here is the loaded image's URL.
            AchievementBoxHelper.doShare(owner.activity, owner.channel, title, description, this.url, bitmap,
                    thumbnailUrl, owner.callback);
        } else {
            AchievementBoxHelper.doShare(owner.activity, owner.channel, title, description, this.url, null,
                    null, owner.callback);
        }
    }
}
