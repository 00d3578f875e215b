/*
 * Content entry read by Gson. @SerializedName maps the pic_addr and route_context keys, while the
 * other fields match their JSON keys by name. routeContext stays an unparsed Gson JsonObject.
 */
package com.alvevel.phonics.base.gsonparsemodel

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class ContentConfig {
    var avatar: String? = null
    var desc: String? = null
    var name: String? = null

    @SerializedName("pic_addr")
    var picAddr: String? = null
    var route: String? = null

    @SerializedName("route_context")
    var routeContext: JsonObject? = null
}
