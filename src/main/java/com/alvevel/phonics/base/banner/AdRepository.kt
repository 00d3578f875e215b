/*
 * Sends one ads request. AdParams supplies the base JSON with type 1 and the given id, and the
 * cold-boot flag is added to that JSON before posting.
 */
package com.alvevel.phonics.base.banner

import cn.cydevex.ad.model.AdParams
import com.alvevel.phonics.base.bridge.AlbumListCallback
import com.alvevel.phonics.base.bridge.NetworkConfig as NetHelper
import com.alvevel.phonics.base.ad.AdResponse

object AdRepository {
    fun fetchColdBootAds(
        consumeLetter: Long,
        isColdBoot: Boolean,
        callback: AlbumListCallback<AdResponse>
    ) {
        val builder = AdParams.Builder()
        builder.setType(1)
        builder.setId(consumeLetter)
        val data = builder.build().toJson()
        data.put("is_cold_boot", isColdBoot)
        // The null tag and the callback are passed straight through, and the callback handles the
        // response.
        NetHelper.createRequestWithTag(null, "/wechat/aibackend/app/index/ads", data, callback)
    }
}
