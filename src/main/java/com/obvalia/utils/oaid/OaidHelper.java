package com.obvalia.utils.oaid;

import android.content.Context;

/**
 * Reads the device's OAID (advertising id). The vendor SDK that supplies it is not available
 * here, so the callback hears null: no OAID.
 */
public class OaidHelper {
    public interface Callback {
        void onResult(String oaid);
    }

    public static void fetchOaid(Context context, Callback callback) {
        if (callback != null) {
            callback.onResult(null);
        }
    }
}
