package com.alvevel.phonics.util;

import android.content.Context;

import com.alvevel.phonics.base.w.OnlineConfigManager;

/**
 * Brings the data the app keeps from the server up to date when the main process starts: the
 * online config (switches, ad names, safe-version lists) is fetched again.
 */
public class DataSync {
    private final Context context;

    private DataSync(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DataSync with(Context context) {
        return new DataSync(context);
    }

    public void sync() {
        OnlineConfigManager.getInstance().fetchFromServer();
    }
}
