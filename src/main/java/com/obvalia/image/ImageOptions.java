package com.obvalia.image;

/**
 * The image kinds under their other name; each maps to the ImageTask.ImageType of the same name.
 */
public interface ImageOptions {
    enum ImageCategory {
        kOrdinaryUri, kAvatar, kRectAvatar, kRoundRectangle;

        public ImageTask.ImageType toImageType() {
            return ImageTask.ImageType.valueOf(name());
        }
    }
}
