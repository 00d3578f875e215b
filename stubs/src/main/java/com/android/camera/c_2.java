// Stand-in for android-cropimage (not on Maven Central), in the short-name shape one caller uses:
// c_2(x, y, saveUri), a(color) outline color, a(format) output format, a(uri) source picture,
// a(context) the intent. The same request as CropImageIntentBuilder.
package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class c_2 extends CropImageIntentBuilder {
    public c_2(int outputX, int outputY, Uri saveUri) {
        super(outputX, outputY, saveUri);
    }

    public c_2 a(int outlineColor) {
        setOutlineColor(outlineColor);
        return this;
    }

    public c_2 a(String outputFormat) {
        setOutputFormat(outputFormat);
        return this;
    }

    public c_2 a(Uri source) {
        setSourceImage(source);
        return this;
    }

    public Intent a(Context context) {
        return getIntent(context);
    }
}
