package com.obvalia.image;

/**
 * A handle on one image source, as returned by ImageManager.loadImage.
 */
public interface ImageRequest extends ImageHandle {
}
