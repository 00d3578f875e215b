package cn.cydevex.splash

/**
 * The splash resources of one advert: a picture and a video, each for phone and for pad screens.
 */
open class SplashModel {
    var image_url: String = ""
    var image_url_ipad: String = ""
    var video_url: String? = null
    var video_url_ipad: String? = null
}
