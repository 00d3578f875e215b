/*
 * Home bottom ad data: a list of plans, each with a jump target, a plan id and the resource
 * entries it shows.
 */
package com.alvevel.phonics.base.gsonparsemodel

class HomeBottomAdModel(
    val plans_list: MutableList<Plans>
) {
    data class Plans(
        val jumpto: String,
        val plan_id: Int,
        var resources: MutableList<Resource>
    )

    data class Resource(
        val attr_name: String,
        val groupid: String,
        val text: String,
        val url: String,
        val device: String,
        val types: String
    )
}
