/*
 * Commodity listing with sold and total counts, plus an experience item and topic list whose types
 * the caller chooses.
 */
package com.alvevel.phonics.base.gsonparsemodel

data class CommodityModel<Experience, CommodityTopicInfo>(
    val sellCn : Int = 0,
    val totalCn : Int = 0,
    val experience: Experience?,
    val list: List<CommodityTopicInfo>?
)
