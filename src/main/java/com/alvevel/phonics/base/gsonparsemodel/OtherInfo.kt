/*
 * Button text and link, description and src, each possibly null.
 */
package com.alvevel.phonics.base.gsonparsemodel

data class OtherInfo(
    val btn_text: String?,
    val btn_url: String?,
    val description: String?,
    val src: String?
)
