// Stand-in for android-cropimage's crop page (not on Maven Central), without UI: it cuts the largest
// centred part of the source picture with the requested output's aspect ratio, scales it to the
// output size, writes it in the requested format to the save Uri, and returns RESULT_OK with that
// Uri as data; on any failure RESULT_CANCELED.
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri src = in.getData();
        Uri dst = in.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        int ox = in.getIntExtra(CropImageIntentBuilder.EXTRA_OUTPUT_X, 0);
        int oy = in.getIntExtra(CropImageIntentBuilder.EXTRA_OUTPUT_Y, 0);
        try {
            Bitmap bm;
            try (InputStream is = getContentResolver().openInputStream(src)) {
                bm = BitmapFactory.decodeStream(is);
            }
            if (bm == null) throw new IllegalArgumentException("not an image: " + src);
            int w = bm.getWidth(), h = bm.getHeight();
            if (ox > 0 && oy > 0) {
                if ((long) w * oy > (long) h * ox) w = (int) ((long) h * ox / oy);
                else h = (int) ((long) w * oy / ox);
            }
            Bitmap out = Bitmap.createBitmap(bm, (bm.getWidth() - w) / 2, (bm.getHeight() - h) / 2, w, h);
            if (ox > 0 && oy > 0) out = Bitmap.createScaledBitmap(out, ox, oy, true);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            try {
                format = Bitmap.CompressFormat.valueOf(in.getStringExtra(CropImageIntentBuilder.EXTRA_OUTPUT_FORMAT));
            } catch (RuntimeException keepJpeg) {
            }
            try (OutputStream os = getContentResolver().openOutputStream(dst)) {
                out.compress(format, 90, os);
            }
            setResult(RESULT_OK, new Intent().setData(dst));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
