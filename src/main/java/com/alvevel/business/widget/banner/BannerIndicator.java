package com.alvevel.business.widget.banner;

/**
 * A view that shows which page of a BannerView is current.
 */
public interface BannerIndicator {
    void updateIndicator(int currentIndex, int count);
}
