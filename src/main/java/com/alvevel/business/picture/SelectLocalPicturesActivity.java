package com.alvevel.business.picture;

import android.app.Activity;
import android.content.Intent;

/**
 * The entry of the local picture picker: opens SelectLocalPicturesNewActivity with the options
 * (extra "option") for a result with the given request code. The route "/app/util/select_picture"
 * is registered to this class; it is the picker screen itself too.
 */
public class SelectLocalPicturesActivity extends SelectLocalPicturesNewActivity {

    public static void startPicker(Activity activity, PickerOptions options, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SelectLocalPicturesNewActivity.class);
        intent.putExtra("option", options == null ? new PickerOptions() : options);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, Object options, int requestCode) {
        startPicker(activity, options instanceof PickerOptions ? (PickerOptions) options : null, requestCode);
    }

    public static void launch(Activity activity, PickerOptions options, int requestCode) {
        startPicker(activity, options, requestCode);
    }

    public static void startForResult(Activity activity, PickerOptions options, int requestCode) {
        startPicker(activity, options, requestCode);
    }

    public static void open(Activity activity, PickerOptions options, int requestCode) {
        startPicker(activity, options, requestCode);
    }

    public static void launchForResult(Activity activity, PickerOptions options, int requestCode) {
        startPicker(activity, options, requestCode);
    }
}
