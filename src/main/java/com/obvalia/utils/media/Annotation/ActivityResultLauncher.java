package com.obvalia.utils.media.Annotation;

import android.app.Activity;
import android.content.Intent;

import com.obvalia.utils.permission.result.ActivityResultHelper;

/**
 * Starts an activity for a result and hands it to a ResultCallback (see ActivityResultHelper).
 */
public class ActivityResultLauncher {
    public interface ResultCallback extends ActivityResultHelper.Callback {
    }

    private final ActivityResultHelper helper;

    public ActivityResultLauncher(Activity activity) {
        helper = new ActivityResultHelper(activity);
    }

    public void launch(Intent intent, int requestCode, ResultCallback callback) {
        helper.startForResult(intent, requestCode, callback);
    }
}
