/*
 * Data holder for a more-style entry: title, text and url describe it, and the fields marked
 * @Transient are excluded from serialization and set in code.
 */
package com.alvevel.phonics.base.gsonparsemodel

import org.json.JSONObject

data class MoreModel(var title: String?, val text: String?, val url: String?, @Transient var index: Int?, var marginTop: Int = 0) {
    @Transient
    var eventContent: String? = null
    @Transient
    var event: JSONObject? = null
    @Transient
    var margin: MarginModel? = null
    @Transient
    var spm: String? = null
    var sub_title: String? = null
    var has_more: Boolean? = null
}
