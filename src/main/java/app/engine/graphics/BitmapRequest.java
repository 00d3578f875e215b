package app.engine.graphics;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** A bitmap drawn scaled into the bounds it is given (a tile of a TextureAtlas). */
public class BitmapRequest extends BitmapDrawable {
    public BitmapRequest(Bitmap bitmap) {
        super(null, bitmap);
    }
}
