// Stand-in for uCrop (com.yalantis.ucrop; not on Maven Central): the crop page, without UI. It
// reads the source image, cuts the largest centred part with the requested aspect ratio, scales it
// down to the size limit (when one is set), writes it as JPEG to the destination Uri and returns
// RESULT_OK with that Uri; on any failure it returns RESULT_CANCELED.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    public static final int NONE = 0;
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri src = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri dst = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap bm;
            try (InputStream is = getContentResolver().openInputStream(src)) {
                bm = BitmapFactory.decodeStream(is);
            }
            if (bm == null) throw new IllegalArgumentException("not an image: " + src);
            float rx = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
            float ry = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
            int w = bm.getWidth(), h = bm.getHeight();
            if (rx > 0 && ry > 0) {
                if (w * ry > h * rx) w = Math.round(h * rx / ry);
                else h = Math.round(w * ry / rx);
            }
            Bitmap out = Bitmap.createBitmap(bm, (bm.getWidth() - w) / 2, (bm.getHeight() - h) / 2, w, h);
            int max = in.getIntExtra(UCrop.EXTRA_MAX_BITMAP_SIZE, 0);
            if (max > 0 && Math.max(w, h) > max) {
                float s = (float) max / Math.max(w, h);
                out = Bitmap.createScaledBitmap(out, Math.max(1, Math.round(w * s)), Math.max(1, Math.round(h * s)), true);
            }
            try (OutputStream os = getContentResolver().openOutputStream(dst)) {
                out.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, dst));
        } catch (Exception e) {
            setResult(RESULT_CANCELED, new Intent().putExtra("com.yalantis.ucrop.Error", e));
        }
        finish();
    }
}
