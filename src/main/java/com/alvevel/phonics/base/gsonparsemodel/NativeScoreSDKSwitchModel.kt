/*
 * Holds the featurelist entries read from parsed data.
 */
package com.alvevel.phonics.base.gsonparsemodel

data class NativeScoreSDKSwitchModel(
    val featurelist: List<Featurelist>
)
