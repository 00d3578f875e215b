// Stand-in for uCrop (com.yalantis.ucrop; not on Maven Central), written from the app's calls: a
// crop request (source, destination, aspect ratio, options) started as UCropActivity for a
// result; getOutput reads the cropped file's Uri from that result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_ASPECT_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    public static final String EXTRA_ASPECT_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";
    public static final String EXTRA_MAX_BITMAP_SIZE = "com.yalantis.ucrop.MaxBitmapSize";

    /** Look of the crop page; the replacement page has no UI, so only the size limit matters. */
    public static class Options {
        final Bundle bundle = new Bundle();

        public void setCircleDimmedLayer(boolean v) {
            bundle.putBoolean("circleDimmedLayer", v);
        }

        public void setToolbarColor(int v) {
            bundle.putInt("toolbarColor", v);
        }

        public void setToolbarWidgetColor(int v) {
            bundle.putInt("toolbarWidgetColor", v);
        }

        public void setStatusBarColor(int v) {
            bundle.putInt("statusBarColor", v);
        }

        public void setActiveControlsWidgetColor(int v) {
            bundle.putInt("activeControlsWidgetColor", v);
        }

        public void setLogoColor(int v) {
            bundle.putInt("logoColor", v);
        }

        public void setAllowedGestures(int scale, int rotate, int all) {
            bundle.putIntArray("allowedGestures", new int[]{scale, rotate, all});
        }

        public void setHideBottomControls(boolean v) {
            bundle.putBoolean("hideBottomControls", v);
        }

        public void setMaxBitmapSize(int v) {
            bundle.putInt(EXTRA_MAX_BITMAP_SIZE, v);
        }

        public void setShowCropGrid(boolean v) {
            bundle.putBoolean("showCropGrid", v);
        }

        public void setShowCropFrame(boolean v) {
            bundle.putBoolean("showCropFrame", v);
        }
    }

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_RATIO_X, x);
        extras.putFloat(EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public Intent getIntent(Activity activity) {
        return new Intent(activity, UCropActivity.class).putExtras(extras);
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }
}
