/*
 * Display data for one advertisement. The event field is transient, so Gson skips it and it starts
 * as an empty JSONObject.
 */
package com.alvevel.phonics.base.gsonparsemodel

import org.json.JSONObject

class AdModel(
    var icon: String?,
    var name: String?,
    var desc: String?,
    var url: String?,
    var resource_type: Int? = 0,
    var cornerRadius: Int? = null
) {

    var margin: MarginModel? = null

    @Transient
    var event: JSONObject = JSONObject()

}
