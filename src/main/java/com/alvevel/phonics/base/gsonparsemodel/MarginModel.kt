/*
 * Each getter returns the stored value divided by 10, or 0 when it is unset, so a stored 25 reads
 * back as 2.5.
 */
package com.alvevel.phonics.base.gsonparsemodel

class MarginModel {
    var left: Float? = null
        get() = field?.let {
            it / 10f
        } ?: 0f

    var right: Float? = null
        get() = field?.let {
            it / 10f
        } ?: 0f

    var top: Float? = null
        get() = field?.let {
            it / 10f
        } ?: 0f

    var bottom: Float? = null
        get() = field?.let {
            it / 10f
        } ?: 0f
}
