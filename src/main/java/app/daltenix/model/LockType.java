package app.daltenix.model;

/**
 * How a book is locked: lock status 0 is unlock, 1 signInLock (unlocked by signing in), any other
 * value shareLock (unlocked by sharing).
 */
public enum LockType {
    unlock(0),
    signInLock(1),
    shareLock(2);

    private final int value;

    LockType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
