/*
 * Holds one word's image, audio and text values as parsed data.
 */
package com.alvevel.phonics.base.gsonparsemodel

data class WorldModel(
    val wordimg: String,
    val wordaudio: String,
    val wordcontent: String
)
