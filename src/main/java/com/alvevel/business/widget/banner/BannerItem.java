package com.alvevel.business.widget.banner;

/**
 * One page of a BannerView: its picture and the route a tap opens.
 */
public interface BannerItem {
    String getImageUrl();

    String getRoute();
}
