/*
 * unlockAllTV is true only when unlockstatus equals 1.
 */
package com.alvevel.phonics.gsonparsemodel

data class UnlockStatus(
    var unlockstatus: Int = 0
) {
    // unlockstatus为1时表示全部解锁
    var unlockAllTV: Boolean = false
        get() = unlockstatus == 1
}
