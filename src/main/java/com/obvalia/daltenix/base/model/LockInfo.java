package com.obvalia.daltenix.base.model;

import java.io.Serializable;

/**
 * The lock of a book for this reader; DalteNix.isLocked reads its status.
 */
public class LockInfo implements Serializable {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setAction(DalteNixLockStatus action) {
        status = action.value();
    }
}
