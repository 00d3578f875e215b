/*
 * Crops a region of the current activity window into a bitmap, saves it as a JPEG in the external
 * cache directory and uploads it, then hands the uploaded URL or an empty string to the callback.
 * A progress HUD is shown at the start and dismissed on each completion path. The crop rectangle
 * is read from the decor view's drawing cache, shifted by the captured view's position relative to
 * the decor view.
 */
package com.alvevel.phonics.aicamera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.ReportManager;

import cn.cydevex.ui.widget.XCProgressHUD;

import com.alvevel.phonics.r.ugc.PhotoUploader;
import com.obvalia.image.PictureInfo;
import com.obvalia.utils.AppContextHolder;

import app.media.bitmap.BitmapUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ViewCapture {
    /**
     * offsetX and offsetY are measured from capturedView's top-left corner; width and height size
     * both the crop and the output bitmap. The callback receives an empty string when no drawing
     * cache exists or the upload fails.
     */
    public static void captureView(final Activity activity, View capturedView,
                                   int offsetX, int offsetY,
                                   int width, int height, final CaptureCallback callback) {
        {
            XCProgressHUD.show(activity);
            // 获取视图的窗口，这里假设视图在Activity中
            View rootView = activity.getWindow().getDecorView();
            rootView.setDrawingCacheEnabled(true);

            // 获取根视图相对于窗口的起始位置
            int[] rootLocation = new int[2];
            rootView.getLocationOnScreen(rootLocation);

            // 获取目标视图在窗口中的起始位置
            int[] viewLocation = new int[2];
            capturedView.getLocationOnScreen(viewLocation);

            // 获取整个根视图的Bitmap
            Bitmap fullBitmap = rootView.getDrawingCache();

            // 监控数据异常
            try {
                // Reports all four coordinates whenever either the root or the view x position is
                // nonzero.
                if (rootLocation[0] != 0 || viewLocation[0] != 0) {
                    Map map = new HashMap();
                    map.put("rootX", rootLocation[0]);
                    map.put("rootY", rootLocation[1]);
                    map.put("viewX", viewLocation[0]);
                    map.put("viewY", viewLocation[1]);
                    ReportManager.reportWithParams(AppContextHolder.getContext(), "viewCrop",
                            "location", map);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Without a cache there is nothing to crop, so the cache is released and the callback
            // receives an empty string.
            if (null == fullBitmap) {
                rootView.destroyDrawingCache();
                rootView.setDrawingCacheEnabled(false);
                callback.onCaptured("");
                XCProgressHUD.dismiss(activity);
                return;
            }

            // 创建一个与指定大小相同的Bitmap
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);

            // 计算目标位置在根视图中的实际位置
            Rect srcRect = new Rect();
            // Example: root at (0,50), view at (20,150) and offset (10,5) give left 30 and top
            // 105; with width 100 and height 80 the source is (30,105)-(130,185), drawn 1:1 into
            // destRect.
            srcRect.left = offsetX + viewLocation[0] - rootLocation[0];
            srcRect.top = offsetY + viewLocation[1] - rootLocation[1];
            srcRect.right = srcRect.left + width;
            srcRect.bottom = srcRect.top + height;

            // 目标Bitmap的矩形
            Rect destRect = new Rect(0, 0, width, height);

            // 使用Paint绘制
            Paint paint = new Paint();

            // 绘制Bitmap
            canvas.drawBitmap(fullBitmap, srcRect, destRect, paint);
            // The cache is released only after drawing, because fullBitmap belongs to that cache.
            rootView.destroyDrawingCache();
            rootView.setDrawingCacheEnabled(false);

            // The millisecond timestamp keeps file names distinct between captures.
            String name = activity.getExternalCacheDir() + "/" + System.currentTimeMillis() + "_viewcrop.jpeg";
            BitmapUtils.saveBitmap(bitmap, new File(name),
                    Bitmap.CompressFormat.JPEG, 85);

            System.currentTimeMillis();
            PictureInfo info = new PictureInfo(null, name);
            PhotoUploader.INSTANCE.uploadPhotoWithAction(activity, info, new PhotoUploader.PhotoUploadCallback() {
                @Override
                public void onSuccess(@NonNull PictureInfo photoInfo) {
                    callback.onCaptured(photoInfo.getOrigin());
                    XCProgressHUD.dismiss(activity);
                }

                @Override
                public void onFailure(@Nullable String errorMessage) {
                    callback.onCaptured("");
                    XCProgressHUD.dismiss(activity);

                }
            });
        }
    }

    public interface CaptureCallback {
        void onCaptured(String url);
    }

}
