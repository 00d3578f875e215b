package app.chat.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.obvalia.image.AnnotationMark;
import com.obvalia.image.ImageHandle;
import com.obvalia.image.ImageManager;

import java.io.File;

/**
 * A chat picture: its url (or the local file of a picture still being sent) and its size, which
 * the chat bubble is scaled to. The size is read from the url's "w"/"h" parameters or from the
 * local file; a picture of unknown size counts as square.
 */
public class ImageInfo {

    private static final int DEFAULT_SIDE = 160;

    private String url = "";
    private int width = DEFAULT_SIDE;
    private int height = DEFAULT_SIDE;

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
        width = DEFAULT_SIDE;
        height = DEFAULT_SIDE;
        if (new File(this.url).isFile()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(this.url, options);
            setSize(options.outWidth, options.outHeight);
        } else if (this.url.contains("?")) {
            Uri uri = Uri.parse(this.url);
            setSize(parse(uri.getQueryParameter("w")), parse(uri.getQueryParameter("h")));
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void setSize(int w, int h) {
        if (w > 0 && h > 0) {
            width = w;
            height = h;
        }
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The picture for the big-picture viewer. */
    public ImageHandle toImageHandle(Context context) {
        return ImageManager.getInstance().getImageHandle(context.getApplicationContext(),
                AnnotationMark.ImageType.kOrdinaryUri, url);
    }
}
