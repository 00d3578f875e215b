/*
 * Returns true only for the four ad style names; null gives false.
 */
package com.alvevel.phonics.discovery.gsonparsemodel

fun isYunYing(style: String?): Boolean {
    return listOf(
        "one_ad",
        "two_ad",
        "three_ad",
        "four_ad")
        .contains(style)
}
