/*
 * Caches the Application from AppContextHolder.INSTANCE once, when the class first loads, and
 * returns it from a static getter.
 */
package com.alvevel.phonics.base;

import android.app.Application;

import org.jetbrains.annotations.NotNull;

public final class AppContextHolder2 {
    @NotNull
    private static final Application application = AppContextHolder.INSTANCE.getApp();

    @NotNull
    public static final Application getApplication() {
        return application;
    }
}
