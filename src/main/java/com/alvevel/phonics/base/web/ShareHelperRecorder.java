package com.alvevel.phonics.base.web;

import android.app.Activity;

/** The web page's screen whose bridge failures are recorded (by WebErrorHandler). */
public class ShareHelperRecorder {
    private final Activity activity;

    public ShareHelperRecorder(Activity activity) {
        this.activity = activity;
    }

    /** The screen's name, as the reports name it. */
    public String pageName() {
        return activity == null ? "" : activity.getClass().getSimpleName();
    }
}
