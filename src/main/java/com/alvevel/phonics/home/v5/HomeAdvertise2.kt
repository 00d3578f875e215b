/*
 * Holds two nullable lists of AdItem values: banners and jinGangs.
 */
package com.alvevel.phonics.home.v5

import cn.cydevex.ad.model.AdItem

data class HomeAdvertise2(
    val banners: List<AdItem>?,
    val jinGangs: List<AdItem>?,
)
