// Stand-in for zxinglibrary (com.yzq; not on Maven Central), built on zxing: a QR scan page. It
// decodes QR codes from the camera's preview frames (or from an image Uri given as the intent's
// data) and returns RESULT_OK with the text in the "codedContent" extra; with no camera and no
// image it returns RESULT_CANCELED. The page is a plain camera preview.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    public static final String CODED_CONTENT = "codedContent";

    private Camera camera;
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri image = getIntent().getData();
        if (image != null) {
            String text = decodeImage(image);
            finishWith(text);
            return;
        }
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
    }

    /** Decodes a QR code in a picture; null when there is none. */
    public String decodeImage(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap bm = BitmapFactory.decodeStream(in);
            if (bm == null) return null;
            int[] px = new int[bm.getWidth() * bm.getHeight()];
            bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
            return decode(new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px));
        } catch (Exception e) {
            return null;
        }
    }

    private static String decode(LuminanceSource source) {
        try {
            Result r = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return r.getText();
        } catch (Exception notFound) {
            return null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            if (camera == null) {
                finishWith(null);
                return;
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            finishWith(null);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (done || data == null) return;
        Camera.Size size = cam.getParameters().getPreviewSize();
        String text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false));
        if (text != null) finishWith(text);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void finishWith(String text) {
        if (done) return;
        done = true;
        releaseCamera();
        if (text != null) setResult(RESULT_OK, new android.content.Intent().putExtra(CODED_CONTENT, text));
        else setResult(RESULT_CANCELED);
        finish();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }
}
