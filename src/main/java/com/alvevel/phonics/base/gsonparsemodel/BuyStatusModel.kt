/*
 * Purchase status result holding a numeric status and a failure detail, and toString prints both
 * fields.
 */
package com.alvevel.phonics.base.gsonparsemodel

data class BuyStatusModel(
    // 购买状态
    val buy_status: Int = 0,
    // 购买失败，异常信息
    val buy_status_detail: String = ""
) {
    override fun toString(): String {
        return "BuyStatusModel(buy_status=$buy_status, buy_status_detail='$buy_status_detail')"
    }
}
