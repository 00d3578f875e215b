// Stand-in for android-cropimage (not on Maven Central), written from the app's calls: a crop
// request for CropImageActivity: output size, where to save, the source picture, the outline
// color and the output format (a Bitmap.CompressFormat name).
package com.android.camera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CropImageIntentBuilder {
    static final String EXTRA_OUTPUT_X = "outputX";
    static final String EXTRA_OUTPUT_Y = "outputY";
    static final String EXTRA_OUTLINE_COLOR = "outlineColor";
    static final String EXTRA_OUTPUT_FORMAT = "outputFormat";

    private final int outputX;
    private final int outputY;
    private final Uri saveUri;
    private Uri sourceImage;
    private int outlineColor;
    private String outputFormat = "JPEG";

    public CropImageIntentBuilder(int outputX, int outputY, Uri saveUri) {
        this.outputX = outputX;
        this.outputY = outputY;
        this.saveUri = saveUri;
    }

    public CropImageIntentBuilder setOutlineColor(int color) {
        outlineColor = color;
        return this;
    }

    public CropImageIntentBuilder setOutputFormat(String format) {
        outputFormat = format;
        return this;
    }

    public CropImageIntentBuilder setSourceImage(Uri source) {
        sourceImage = source;
        return this;
    }

    /** An intent for CropImageActivity; the crop is written to the save Uri (also the result's data). */
    public Intent getIntent(Context context) {
        return new Intent(context, CropImageActivity.class)
                .setData(sourceImage)
                .putExtra(android.provider.MediaStore.EXTRA_OUTPUT, saveUri)
                .putExtra(EXTRA_OUTPUT_X, outputX)
                .putExtra(EXTRA_OUTPUT_Y, outputY)
                .putExtra(EXTRA_OUTLINE_COLOR, outlineColor)
                .putExtra(EXTRA_OUTPUT_FORMAT, outputFormat);
    }
}
