/*
 * Contract shared by banners: an image URL to show and a route string to follow.
 */
package com.alvevel.phonics.base.model;

public interface ImageBanner {
    String getImageUrl();

    String getRoute();
}
