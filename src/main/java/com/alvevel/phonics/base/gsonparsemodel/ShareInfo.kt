/*
 * Holds share items and finds the first one whose shareaddr matches an address.
 */
package com.alvevel.phonics.base.gsonparsemodel

import android.text.TextUtils

data class ShareInfo(var items: List<ShareInfoItem>?) {
    fun find(addr: String?): ShareInfoItem? {
        if (items == null) return null
        for (item in items!!) {
            // TextUtils.equals treats two nulls as equal, so a null addr matches an item with no
            // shareaddr.
            if (TextUtils.equals(item.shareaddr, addr)) {
                return item
            }
        }
        return null
    }
}
