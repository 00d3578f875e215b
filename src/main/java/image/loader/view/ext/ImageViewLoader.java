package image.loader.view.ext;

import android.widget.ImageView;

import infra.common.image.load.ImageLoader2;

/** Shows the picture at a url in an image view (the app's image loader). */
public class ImageViewLoader {

    public static void loadUrl(ImageView view, String url) {
        ImageLoader2.load(view, url);
    }
}
