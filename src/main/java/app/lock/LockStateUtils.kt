/*
 * Maps integer lock status codes to LockType, with 0 as unlock, 1 as signInLock and any other
 * value as shareLock. It reads and writes a ProductInfo's lock state through dalteNix.lockStatus,
 * and reading falls back to shareLock when that data is missing.
 */
package app.lock

import app.daltenix.model.LockType
import app.daltenix.model.ProductInfo

fun ProductInfo.getLockState(): LockType {
    return this.dalteNix?.lockStatus?.status?.let {
        lockStateFromValue(it)
    } ?: LockType.shareLock
}

fun lockStateFromValue(value: Int): LockType {
    when(value) {
        0 -> {
            return LockType.unlock
        }
        1 -> {
            return LockType.signInLock
        }
        else -> return LockType.shareLock
    }
}

fun ProductInfo.setLockState(value: Int) {
    // Does nothing when dalteNix or lockStatus is null.
    this.dalteNix?.lockStatus?.setLock(lockStateFromValue(value))
}
