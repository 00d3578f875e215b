/*
 * Plain holder for a URL, button text and a button image string.
 */
package com.alvevel.phonics.gsonparsemodel

data class HowToLearnModel(
    var url: String?,
    var buttontext: String?,
    var buttonimg: String?
)
