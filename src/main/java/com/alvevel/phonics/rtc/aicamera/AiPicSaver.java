package com.alvevel.phonics.rtc.aicamera;


import de.greenrobot.event.EventBus;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.alvevel.phonics.base.bridge.NetworkConfig;
import com.alvevel.phonics.base.w.OnlineConfigManager;
import com.alvevel.phonics.rtc.TencentAiActivity;
import com.obvalia.utils.EventMessage;

import app.http.client.ApiClient;
import app.http.client.HttpTask;
import com.obvalia.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONObject;

/**
 * Takes sampled frames and, for each, crops the top 75%, scales it to 512 px wide, swaps red and
 * blue, saves a JPEG and uploads it. Each success posts an event carrying the URL and a thumbnail.
 */
public class AiPicSaver {
    /**
     * One static pool of four threads, shared by all instances and never shut down here.
     */
    private static volatile ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);
    private BlockingQueue<Bitmap> bitmapPool;
    private BlockingQueue<PixelBuffer> pixelPool;
    private String saveDir;
    private Rect cropRect, scaledRect;
    private boolean saveEnabled;
    private int quality;

    private static class PixelBuffer {
        Bitmap buffer;
        int[] pixels;
        int width, height;
        Canvas canvas;
        Paint paint;

        public PixelBuffer(int width, int height) {
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            pixels = new int[width * height];

            this.width = width;
            this.height = height;
            this.canvas = new Canvas(buffer);
            this.paint = new Paint();
        }

        /**
         * After this the buffer is unusable: its bitmap, canvas and paint are gone.
         */
        public void recycle2() {
            try {
                buffer.recycle();
                buffer = null;
                canvas = null;
                paint = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns the buffer's own bitmap, which the next call overwrites. It must be fully used
         * before the PixelBuffer goes back to the pool.
         */
        public Bitmap drawAndConvert(Bitmap src, Rect srcRect, Rect dstRect) {
            canvas.drawBitmap(src, srcRect, dstRect, paint);
            buffer.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < pixels.length; i++) {
                int pixel = pixels[i];
                // 提取ARGB分量
                int alpha = (pixel >> 24) & 0xFF;
                int red = (pixel >> 16) & 0xFF;
                int green = (pixel >> 8) & 0xFF;
                int blue = pixel & 0xFF;

                // 交换红蓝通道后重新组合
                pixels[i] = (alpha << 24) | (blue << 16) | (green << 8) | red;
            }
            buffer.setPixels(pixels, 0, width, 0, 0, width, height);
            return buffer;
        }

    }

    public void release() {
        try {
            // Drains both pools. If init never ran, the pools are null and the exception is only
            // printed.
            while (bitmapPool.size() > 0) {
                bitmapPool.poll().recycle();
            }
            while (pixelPool.size() > 0) {
                PixelBuffer pbf = pixelPool.poll();
                pbf.recycle2();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks until a bitmap is offered back. With two pooled bitmaps, the calling GL thread stalls
     * while both are in processing. Returns null when interrupted.
     */
    public Bitmap takeBitmap() {
        try {
            return bitmapPool.take();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void init(int width, int height, int count) {
        this.saveDir = "/aipic";
        this.bitmapPool = new LinkedBlockingDeque<Bitmap>();
        for (int i = 0; i < count; i++) {
            Bitmap buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmapPool.offer(buffer);
        }
        // Example for a 1080x1920 surface: the crop is 1080x1440, and the scaled size is 512 x
        // (1440/1080*512) = 512x682.
        float hPer = height * 0.75F;
        this.cropRect = new Rect(0, 0, width, (int) hPer);
        this.scaledRect = new Rect(0, 0, 512, (int) (cropRect.height() * 1.0F / cropRect.width() * 512.0F));
        this.pixelPool = new LinkedBlockingDeque<>();
        for (int i = 0; i < count; i++) {
            PixelBuffer pixelBuffer = new PixelBuffer(this.scaledRect.width(), this.scaledRect.height());
            pixelPool.offer(pixelBuffer);
        }
        // A non-numeric config value throws NumberFormatException out of init.
        this.quality = Integer.parseInt(OnlineConfigManager.getInstance().getStringOrDefault("ai_pic_upload_quality", "100"));
    }

    public boolean isSaveEnabled() {
        return saveEnabled;
    }

    public void processBitmap(Bitmap bmp) {
        try {
            if (EXECUTOR == null || EXECUTOR.isShutdown()) {
                return;
            }
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        long s = System.currentTimeMillis();
                        // Waits for a free pixel buffer. It goes back to the pool after saving
                        // and starting the upload, or after a failure.
                        PixelBuffer buffer = pixelPool.take();
                        try {
                            Bitmap destBmp = buffer.drawAndConvert(bmp, cropRect, scaledRect);
                            File file = FileUtils.saveBitmap(saveDir, System.currentTimeMillis() + "_ai.jpg", destBmp, quality, false);
                            // The elapsed time covers only the crop, convert and save, not the upload.
                            uploadPic(file, System.currentTimeMillis() - s);
                        } finally {
                            pixelPool.offer(buffer);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The source bitmap always returns to the pool, even after a failure, so
                    // takeBitmap never runs out for good.
                    bitmapPool.offer(bmp);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSaveEnabled(boolean saveEnabled) {
        this.saveEnabled = saveEnabled;
    }

    private void uploadPic(final File file, long tc) {
        long now = System.currentTimeMillis();
        List<ApiClient.FormPart> params = new ArrayList<>();
        params.add(new ApiClient.FormPart(file, "data", "image/jpeg"));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("busstype", "palfish_photo");
            jsonObject.put("action", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The upload is asynchronous. The file is deleted once it finishes, whether or not it
        // succeeded, so the thumbnail is decoded before that.
        NetworkConfig.createListRequest("/upload/once", params, jsonObject, new HttpTask.OnTaskFinishListener() {
            @Override
            public void onTaskFinish(HttpTask httpTask) {
                try {
                    if (httpTask.response.success) {
                        String url = httpTask.response.data.optString("url");
                        EventMessage msg = new EventMessage(TencentAiActivity.AiEventType.TEN_AI_NMP);
                        UploadResult ur = new UploadResult();
                        ur.url = url;
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Half size: a 512x682 upload decodes to 256x341.
                        options.inSampleSize = 2;
                        ur.bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        msg.setData(ur);
                        EventBus.getDefault().post(msg);
                    }
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static class UploadResult {
        public String url;
        public Bitmap bitmap;
    }
}
