package cn.cydevex.ad.model

/** The adverts of one ad position, under the name the discovery list reads them by. */
typealias ListAd = AdInfo
