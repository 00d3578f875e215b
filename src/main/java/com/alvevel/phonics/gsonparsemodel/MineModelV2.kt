/*
 * Wraps the mine tab's category list and numbers only its mine_entry categories for tracking.
 */
package com.alvevel.phonics.gsonparsemodel

import com.google.gson.annotations.SerializedName

/**
 * 我的tab V2 的model List
 */
class MineModelV2(
    @SerializedName("category_list")
    var modelList: ArrayList<ModelItemV2>?
) {
    fun setSPMData(){
        var mine_card_index = 0
        // Other styles don't consume an index, so the styles mine_entry, banner, mine_entry get 0
        // and 1.
        for (value: ModelItemV2 in modelList ?: return) {
            if (value.style == "mine_entry") {
                value.setSPMData(mine_card_index)
                mine_card_index++
            }
        }
    }
}
