package app.image;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows the loaded picture over a background of the given colour (the colour shows through the
 * picture's transparent parts).
 */
public class AnnotateTagDrawableCache implements BitmapDisplayer {
    private final int color;

    public AnnotateTagDrawableCache(int color) {
        this.color = color;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        View view = imageAware.getWrappedView();
        if (view != null) {
            view.setBackgroundColor(color);
        }
        imageAware.setImageBitmap(bitmap);
    }
}
