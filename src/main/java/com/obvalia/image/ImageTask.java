package com.obvalia.image;

/**
 * The kinds of image a handle loads; AnnotationMark is the task that loads one.
 */
public interface ImageTask {
    enum ImageType {
        kOrdinaryUri, kAvatar, kRectAvatar, kRoundRectangle
    }
}
