package com.alvevel.phonics.base.web;

import android.app.Activity;

import app.http.log.NativeReporter;
import cn.cydevex.web.WebUtils2;

/** Reports the bridge calls of a web page that failed, with the page's screen. */
public class WebErrorHandler implements WebUtils2.LogListener {
    private final ShareHelperRecorder recorder;

    public WebErrorHandler(Activity activity, ShareHelperRecorder recorder) {
        this.recorder = recorder != null ? recorder : new ShareHelperRecorder(activity);
    }

    @Override
    public void onCallFailed(String module, String method, String message) {
        NativeReporter.logError("web", recorder.pageName() + " " + module + "." + method + ": " + message);
    }
}
