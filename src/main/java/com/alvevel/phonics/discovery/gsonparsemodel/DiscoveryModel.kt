/*
 * Holds the parsed category list; completeData fills each category's resources with tracking
 * positions, using the category index and the total number of categories.
 */
package com.alvevel.phonics.discovery.gsonparsemodel

import com.google.gson.annotations.SerializedName

class DiscoveryModel (
    @SerializedName("category_list")
    var modelList: List<DiscoveryItem>?,
) {

    // 将需要的数据项补齐
    fun completeData() {
        modelList?.forEachIndexed { i, discoveryItem ->
            discoveryItem.resources_list?.let {
                repeat(it.size) {
                    discoveryItem.setSPMData(i, modelList!!.size)
                }

            }
        }
    }
}
