package com.obvalia.utils.context;

import android.app.Application;
import android.content.Context;

import com.obvalia.utils.AppContextHolder;

/**
 * Start-up entry for the shared context: ApplicationLike calls init once the base context is
 * attached, and AppContextHolder answers it from then on.
 */
public final class AppContext {
    private AppContext() {
    }

    public static void init(Application application) {
        AppContextHolder.init(application);
    }

    public static Context get() {
        return AppContextHolder.getContext();
    }
}
