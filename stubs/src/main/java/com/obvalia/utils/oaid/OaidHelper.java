// Stand-in for the vendor device-id SDK (not served by any registry), in the shape the app calls
// it: fetchOaid reads the device's OAID (advertising id). There is no vendor service here, so the
// callback hears null: no OAID.
package com.obvalia.utils.oaid;

import android.content.Context;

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
