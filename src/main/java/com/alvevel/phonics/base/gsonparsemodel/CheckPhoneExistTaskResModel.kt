/*
 * Result of a phone check, telling whether the number exists and whether it is bound.
 */
package com.alvevel.phonics.base.gsonparsemodel

class CheckPhoneExistTaskResModel(
    // 是否已经存在， true已经存在
    var exist: Boolean,
    // 是否已绑定
    var isbind: Boolean
)
