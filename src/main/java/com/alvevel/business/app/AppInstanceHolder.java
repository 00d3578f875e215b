/*
 * Static holder for the app-wide AppComponent. setComponent must run before any getter, because
 * getComponent otherwise logs an error and returns null; getInstance, instance and get all
 * delegate to getComponent.
 */
package com.alvevel.business.app;

import app.http.log.NativeReporter;

public class AppInstanceHolder {

    private static AppComponent component;

    public static AppComponent getComponent() {
        if (component == null) {
            NativeReporter.logError("appInstance", "should init app component first");
        }

        return component;
    }

    /** The component under the other names callers use. */
    public static AppComponent getInstance() {
        return getComponent();
    }

    public static AppComponent instance() {
        return getComponent();
    }

    public static AppComponent get() {
        return getComponent();
    }

    public static void setComponent(AppComponent component) {
        AppInstanceHolder.component = component;
    }
}
