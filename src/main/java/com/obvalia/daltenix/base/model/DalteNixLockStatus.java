package com.obvalia.daltenix.base.model;

/**
 * How a book is locked for this reader: status 0 unlocked, 1 unlocked by signing in, 2 unlocked by
 * sharing (the "status" of /ugc/daltenix/product/explain/lock/status/list).
 */
public enum DalteNixLockStatus {
    unlock(0),
    signInLock(1),
    shareLock(2);

    private final int value;

    DalteNixLockStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The lock for a server status: 0 unlock, 1 sign-in lock, any other value share lock. */
    public static DalteNixLockStatus fromStatus(int status) {
        if (status == 0) {
            return unlock;
        }
        return status == 1 ? signInLock : shareLock;
    }
}
