/*
 * Requests the sell list for one commodity. It sends the commodity id and, when set, a positive
 * limit, and parses the response body into a CommodityRecord. From the same response JSON it
 * caches member and VIP entries keyed by user id, so callers can look them up afterwards with
 * getUser and isVip.
 */
package app.commodity2

import androidx.collection.LongSparseArray
import app.model.ModelParser
import app.model.user.UserSession
import app.net.BaseRequest
import com.obvalia.image.MemberInfo
import org.json.JSONObject

class SellCommodityRequest private constructor() : BaseRequest<CommodityRecord>() {

    private var commodityId = 0L

    constructor(commodityId: Long) : this() {
        this.commodityId = commodityId
    }


    private val users = LongSparseArray<MemberInfo>()

    private val vipInfos = LongSparseArray<UserSession>()

    /**
     * Entries with an id of 0 are dropped, and a later entry with the same id replaces an earlier
     * one. The maps are not cleared here, so entries from earlier calls stay.
     */
    override fun fillCaches(json: JSONObject?) {
        if (json == null) {
            return
        }
        // If "users" is missing, the method returns here, so "vipinfos" is not read either.
        val usersArray = json.optJSONArray("users") ?: return
        (0 until usersArray.length()).map { MemberInfo().parse(usersArray.optJSONObject(it)) }
            .filter { it.id() != 0L }
            .forEach {
                users.put(it.id(), it)
        }

        val vipInfosArray = json.optJSONArray("vipinfos") ?: return

        (0 until vipInfosArray.length()).map {
            ModelParser<UserSession>("/profile/vip_info").parse(vipInfosArray.optJSONObject(it))
        }
            .filter { it.uid != 0L }
            .forEach {
            vipInfos.put(it.uid, it)
        }
    }

    fun getUser(userId: Long): MemberInfo? {
        return users[userId]
    }

    /**
     * Returns false when the user has no VIP entry; otherwise it returns that entry's isLoggedIn
     * flag.
     */
    fun isVip(userId: Long): Boolean {
        val user = vipInfos[userId] ?: return false
        return user.isLoggedIn
    }


    override fun parseModel(json: JSONObject?): CommodityRecord {
        val record = CommodityRecord()
        record.parse(json)
        return record
    }

    override fun getPath(): String {
        return "/base/growthsystem/commodity/sell/list"
    }

    private var limit = 0
    fun setLimit(limit:Int){
        this.limit = limit
    }

    override fun addParams(json: JSONObject?) {
        super.addParams(json)
        json?.put("commodityid",commodityId)
        // A limit of 0 or less leaves the "limit" key out of the request.
        if (limit > 0) {
            json?.put("limit",limit)
        }
    }
}
