/*
 * Turns a view into a shareable JPEG with a white strip added below it, holding a logo on the left
 * and a QR image on the right. captureWithLogo posts its work to the view's queue, reads the
 * drawing cache and draws it onto a taller bitmap. It then saves the result in the external cache
 * directory and reports the bitmap and path through CaptureCallback. A missing cache or any
 * exception is reported as a null bitmap and an empty path.
 */
package com.alvevel.phonics.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.alvevel.phonics.base.R;

import java.io.File;

import app.analytics.ReportManager;
import lib.media.image.bitmap.BitmapUtils;

public class ViewCapture {

    public static void captureWithLogo(View view, CaptureCallback callback) {
        // The cache is enabled now, but it is built and read later inside post, on the view's
        // message queue.
        view.setDrawingCacheEnabled(true);
        view.post(new Runnable() {
            @Override
            public void run() {
                view.buildDrawingCache();
                Bitmap cache = view.getDrawingCache();
                // With no cache, the callback gets a null bitmap and an empty path, and no error
                // report is sent.
                if (cache == null) {
                    callback.onCaptured(null, "");
                    return;
                }
                try {
                    // extra strip below the view for the logo and the QR code
                    int padding = (int) (cache.getWidth() * 64f / 265f);
                    // Worked: a width of 1060 gives padding 1060*64/265 = 256, so the output is
                    // 1060 by height+256. RGB_565 has no alpha, and the white fill covers the
                    // whole bitmap before the view is drawn on top.
                    Bitmap bitmap = Bitmap.createBitmap(cache.getWidth(), cache.getHeight() + padding, Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(bitmap);
                    // The strip under the view is white.
                    canvas.drawColor(Color.WHITE);
                    Paint paint = new Paint();
                    // Using the same rect as source and target copies the cache unscaled into the
                    // top-left.
                    Rect origin = new Rect(0, 0, cache.getWidth(), cache.getHeight());
                    canvas.drawBitmap(cache, origin, origin, paint);

                    Bitmap logo = BitmapFactory.decodeResource(view.getResources(), R.drawable.ic_share_logo);
                    Bitmap qr = BitmapFactory.decodeResource(view.getResources(), R.drawable.ic_share_qr);
                    Rect logoOrigin = new Rect(0, 0, logo.getWidth(), logo.getHeight());
                    Rect qrOrigin = new Rect(0, 0, qr.getWidth(), qr.getHeight());

                    // With padding 256, the logo is 143 high and 572 wide, left is 59 and top is
                    // cacheHeight+56, which centres it vertically in the strip; the 4:1 box
                    // stretches any logo shape.
                    int height = (int) (padding * 0.56f);
                    int width = height * 4;

                    int left = (int) (padding * 0.234f);
                    int top = cache.getHeight() + (padding - height) / 2;
                    Rect target = new Rect(left, top, left + width, top + height);
                    canvas.drawBitmap(logo, logoOrigin, target, paint);

                    // With padding 256 and width 1060, qrSize is 179, left is 1060-59-179 = 822
                    // and top is cacheHeight+38, so the QR sits 59 px from the right edge.
                    int qrSize = (int) (padding * 0.7f);
                    left = bitmap.getWidth() - (int)(padding * 0.234f) - qrSize;
                    top = cache.getHeight() + (padding - qrSize) / 2;
                    target = new Rect(left, top, left + qrSize, top + qrSize);
                    canvas.drawBitmap(qr, qrOrigin, target, paint);

                    // The millisecond timestamp in the name keeps one capture from overwriting an
                    // earlier one.
                    String file = view.getContext().getExternalCacheDir() + "/" + System.currentTimeMillis() + "_viewcrop.jpeg";
                    // Saved as JPEG at quality 85; the callback gets both the bitmap in memory and
                    // this path.
                    BitmapUtils.saveBitmap(bitmap, new File(file), Bitmap.CompressFormat.JPEG, 85);
                    callback.onCaptured(bitmap, file);
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onCaptured(null, "");
                    ReportManager.reportWithTag(view.getContext(), "viewCropWithLogo", "error : " + e.getMessage());
                }
            }
        });
    }

    public interface CaptureCallback {
        void onCaptured(Bitmap bitmap, String path);
    }

}
