/*
 * Immutable record of a moments entry's id, name, route, cover and video.
 */
package com.alvevel.phonics.moments.model2

data class MomentsExtraModel(
    val id:Int,
    val name:String,
    val route:String,
    val cover:String,
    val video:String
)
