package infra.common.image.load;

import android.widget.ImageView;

import app.image.ImageServiceImpl;

/**
 * Shows a web image in an ImageView through the app's image service (as the extension functions
 * in com.alvevel.phonics.base.utils.ImageLoader2.kt do); the corner variant rounds the corners.
 */
public final class ImageLoader2 {
    /** Corner radius of loadCornerImage, in dp. */
    private static final int CORNER_DP = 8;

    private ImageLoader2() {
    }

    public static void load(ImageView view, String url) {
        if (view != null) {
            ImageServiceImpl.getInstance().displayImage(url, view);
        }
    }

    public static void loadImage(ImageView view, String url) {
        load(view, url);
    }

    public static void displayImage(ImageView view, String url) {
        load(view, url);
    }

    public static void loadCornerImage(ImageView view, String url) {
        if (view == null) {
            return;
        }
        int radius = Math.round(CORNER_DP * view.getResources().getDisplayMetrics().density);
        ImageServiceImpl.getInstance().displayRounded(url, view, radius, null);
    }
}
