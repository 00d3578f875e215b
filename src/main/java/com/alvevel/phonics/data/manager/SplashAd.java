package com.alvevel.phonics.data.manager;

import cn.cydevex.splash.SplashManager;
import com.obvalia.image.ImageHandle;

/**
 * The splash advert that SplashManager has cached: its picture and the route a tap opens.
 */
public class SplashAd {

    public boolean isValid() {
        return SplashManager.getInstance().existSplashData();
    }

    public ImageHandle getPicture() {
        return SplashManager.getInstance().getSplashImagePicture();
    }

    public String getRoute() {
        return SplashManager.getInstance().getImageRouter();
    }
}
