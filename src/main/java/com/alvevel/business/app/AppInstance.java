package com.alvevel.business.app;

/**
 * The app-wide services (AppInstanceHolder's component) under the name some callers use.
 */
public final class AppInstance {

    private AppInstance() {
    }

    public static AppComponent getInstance() {
        return AppInstanceHolder.getComponent();
    }
}
