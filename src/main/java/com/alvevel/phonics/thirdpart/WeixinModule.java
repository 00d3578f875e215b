package com.alvevel.phonics.thirdpart;

import com.alvevel.phonics.device.WeixinShareRoutes;

/**
 * The WeChat module the app adds at start: the WeChat routes of {@link WeixinShareRoutes}
 * (mini program share and launch, subscription message, image and web page share).
 */
public class WeixinModule extends WeixinShareRoutes {
}
