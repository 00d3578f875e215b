/*
 * Named feature flag that counts as on only when status is exactly 1.
 */
package com.alvevel.phonics.base.gsonparsemodel

data class Featurelist(
    val featurename: String,
    val status: Int
) {
    val isOn: Boolean
        get() {
            return status == 1
        }
}
