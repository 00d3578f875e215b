package com.alvevel.phonics.me.repository

import cn.cydevex.ad.model.AdInfo
import com.alvevel.phonics.base.gsonparsemodel.AdModel

/** The me tab's ad card: the top ads (flex grid) and the bottom ad row. */
data class MineAdvertiseObject(
    val topAdList: List<AdModel>?,
    val bottomAdInfo: AdInfo?
)
