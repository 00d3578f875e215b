package app.daltenix.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The lock of a book for this reader ("lockinfo"): {"status": 0 unlocked, 1 sign-in lock, else
 * share lock}.
 */
public class LockStatus implements Serializable {
    private Integer status;

    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        if (json.has("status")) {
            status = json.optInt("status");
        }
    }

    /** The status value, or null when the server gave none. */
    public Integer getStatus() {
        return status;
    }

    public void setLock(LockType type) {
        status = type.getValue();
    }
}
