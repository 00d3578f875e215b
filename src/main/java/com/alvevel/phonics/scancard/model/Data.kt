/*
 * Holds a content string with top-left and bottom-right placeholder models.
 */
package com.alvevel.phonics.scancard.model

data class Data(
    val content: String,
    val right_bottom: PlaceholderModel,
    val top_left: PlaceholderModel
)
