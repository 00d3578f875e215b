/*
 * Paged request for a commodity's purchase records. fillQueryBody adds the commodity id and an
 * optional limit to each query. parseItem turns each entry into a record. parseExtension fills two
 * id-keyed tables, one of buyers and one of their VIP info, which getUser and isVip read later.
 * Lookups return null or false until a response has been parsed, and setLimit affects only queries
 * built after it.
 */
package com.alvevel.commodity.model

import androidx.collection.LongSparseArray
import app.commodity2.CommodityRecord as CommodityBuy
import com.alvevel.business.model.ModelUtil
import com.alvevel.business.model.profile.IVipInfo
import com.alvevel.business.server.BaseListRequest
import com.obvalia.image.UserInfo
import org.json.JSONObject

/**
 * 购买记录的Data Entity
 */
open class CommodityBuyList private constructor() : BaseListRequest<CommodityBuy>() {
    private val mUserMap = LongSparseArray<UserInfo>()
    private var commodityId: Long = 0
    private var limit = 0

    constructor(commodityId: Long) : this() {
        this.commodityId = commodityId
    }

    fun getUser(userID: Long): UserInfo? {
        return mUserMap[userID]
    }

    override fun fillQueryBody(body: JSONObject?) {
        super.fillQueryBody(body)
        body?.put("commodityid", commodityId)
        // The default limit of 0, or any negative limit, leaves the field out of the query.
        if (limit > 0) {
            body?.put("limit", limit)
        }
    }

    override fun getQueryUrlSuffix(): String =
        "/base/growthsystem/commodity/sell/list"

    private val mVipInfos = LongSparseArray<IVipInfo>()
    /**
     * A user with no parsed VIP entry counts as non-VIP.
     */
    fun isVip(userId: Long): Boolean {
        var ret = false
        val vipInfo = mVipInfos[userId]
        if (vipInfo != null) {
            ret = vipInfo.isVip
        }
        return ret
    }

    override fun parseExtension(extension: JSONObject?) {
        // If there is no users array, neither table is filled, because the VIP parsing below is
        // skipped as well.
        val arrayUser = extension?.optJSONArray("users") ?: return
        val userList: MutableList<UserInfo> = ArrayList()
        for (i in 0 until arrayUser.length()) {
            userList.add(UserInfo().parse(arrayUser.optJSONObject(i)))
        }
        for (info in userList) {
            // Entries whose id parses as 0 are dropped. A repeated id overwrites the earlier
            // entry.
            if (info.id() != 0L) {
                mUserMap.put(info.id(), info)
            }
        }
        val arrayVipInfo = extension.optJSONArray("vipinfos") ?: return
        val vipInfoList: MutableList<IVipInfo> = ArrayList()
        for (i in 0 until arrayVipInfo.length()) {
            vipInfoList.add((ModelUtil<IVipInfo>("/profile/vip_info").parse(arrayVipInfo.optJSONObject(i))))
        }
        for (vipInfo in vipInfoList) {
            if (vipInfo.uid != 0L) {
                mVipInfos.put(vipInfo.uid, vipInfo)
            }
        }
    }

    fun setLimit(limit: Int) {
        this.limit = limit
    }

    override fun parseItem(json: JSONObject?): CommodityBuy {
        val commodityBuy = CommodityBuy()
        commodityBuy.parse(json)
        return commodityBuy
    }
}
