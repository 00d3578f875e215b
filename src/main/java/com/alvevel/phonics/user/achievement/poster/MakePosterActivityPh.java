/*
 * Portrait screen that composes a poster from a camera shot and a loaded photo, then hands it to
 * SharePosterActivityPh. The ShareData extra drives the flow: initData reads it, initViews loads
 * its photoPath, and loadPhoto sizes both image views through PosterSize once the bitmap arrives.
 * A shutter click calls PosterSurfaceView.takePicture, whose callback onPictureTaken decodes,
 * rotates and mirrors the shot, after which saveComposedPoster draws it with the photo through
 * PosterDrawable. The composed bitmap reaches the next screen through MemoryCache under
 * "poster_bitmap" and is also written to a cache file whose path is passed along.
 */
package com.alvevel.phonics.user.achievement.poster;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alvevel.phonics.app.AppController;
import com.alvevel.phonics.app.ImageLoader;
import com.alvevel.phonics.base.view.PhBaseActivity;
import com.obvalia.image.MemoryCache;
import lib.media.image.bitmap.BitmapUtils;
import com.obvalia.utils.DeviceUtils;
import com.obvalia.utils.FileUtils;

import lib.core.data.Params;
import com.alvevel.phonics.base.utils.Router;
import common.kit.social.EventReporter;

import lib.base.image.loader.ImageLoadListener;

import java.io.File;
import java.io.Serializable;

public class MakePosterActivityPh extends PhBaseActivity implements Camera.PictureCallback {
    /**
     * Null until a poster is saved, and reset to null when composing runs out of memory.
     */
    private String posterPath;
    private PosterSize posterSize;
    /**
     * Photo loaded from shareData.photoPath; it is also handed to PosterDrawable as the second
     * image.
     */
    private Bitmap photoBitmap;
    /**
     * Camera shot, replaced by its rotated and mirrored copy before composition.
     */
    private Bitmap posterBitmap;
    private ShareData shareData;
    /**
     * The view fields are package-private so MakePosterActivityPh_ViewBinding can assign them
     * directly.
     */
    @BindView
    ImageView imgPhoto;
    @BindView
    ImageView imgPoster;
    @BindView
    PosterSurfaceView surfacePoster;

    /**
     * View.post queues the sizing on the UI thread; PosterSize falls back to the screen height
     * when rootView reports a height of 0 or less. A failed or null load changes nothing, leaving
     * photoBitmap and posterSize null.
     */
    private void loadPhoto(String filePath) {
        ImageLoader.getLoader().loadImage(filePath, new ImageLoadListener() {
            @Override
            public void onLoadFinished(boolean success, final Bitmap bitmap, String uri) {
                if (success && bitmap != null) {
                    MakePosterActivityPh.this.imgPhoto.post(new Runnable() {
                        @Override
                        public void run() {
                            MakePosterActivityPh.this.photoBitmap = bitmap;
                            MakePosterActivityPh.this.posterSize = new PosterSize(MakePosterActivityPh.this.rootView.getHeight(), MakePosterActivityPh.this.photoBitmap.getWidth(), MakePosterActivityPh.this.photoBitmap.getHeight());
                            MakePosterActivityPh.this.imgPhoto.getLayoutParams().width = MakePosterActivityPh.this.posterSize.photoWidth;
                            MakePosterActivityPh.this.imgPhoto.getLayoutParams().height = MakePosterActivityPh.this.posterSize.photoHeight;
                            // The photo view shows a fixed drawable resource at the square button
                            // size, while the poster view shows the loaded photo at the fitted
                            // poster size.
                            MakePosterActivityPh.this.imgPhoto.setImageBitmap(ImageLoader.getLoader().loadBitmap(MakePosterActivityPh.this, 2131231365));
                            MakePosterActivityPh.this.imgPoster.getLayoutParams().width = MakePosterActivityPh.this.posterSize.posterWidth;
                            MakePosterActivityPh.this.imgPoster.getLayoutParams().height = MakePosterActivityPh.this.posterSize.posterHeight;
                            MakePosterActivityPh.this.imgPoster.setImageBitmap(MakePosterActivityPh.this.photoBitmap);
                        }
                    });
                }

            }
        });
    }

    /**
     * Opens this screen by route path, putting ShareData under the same "extra_share" key that
     * initData reads.
     */
    public static void launchViaRouter(Activity activity, ShareData shareData) {
        Params args = new Params();
        args.put("extra_share", shareData);
        Router.getInstance().open(activity, String.format("/commodity/poster/make"), args);
    }

    /**
     * Direct-intent alternative; SINGLE_TOP reuses an instance already at the top of the task
     * instead of stacking another.
     */
    public static void startPosterActivity(Activity activity, ShareData shareData) {
        Intent intent = new Intent(activity, MakePosterActivityPh.class);
        intent.putExtra("extra_share", shareData);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Returns null for null input and the same instance for a zero angle; otherwise createBitmap
     * applies the rotation matrix to the whole image, so a 90-degree turn of 1280x720 yields
     * 720x1280.
     */
    private Bitmap rotateBitmap(Bitmap image, float rotate) {
        if (image == null) {
            return null;
        } else if (rotate == 0.0F) {
            return image;
        } else {
            int w = image.getWidth();
            int h = image.getHeight();
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate);
            return Bitmap.createBitmap(image, 0, 0, w, h, matrix, false);
        }
    }

    /**
     * Mirroring is applied to the already rotated bitmap.
     */
    private Bitmap rotateAndProcess(Bitmap image, float rotate, boolean mirror) {
        image = this.rotateBitmap(image, rotate);
        return mirror ? BitmapUtils.mirror(image) : image;
    }

    @Override
    protected boolean initData() {
        // Locks portrait before reading the extra; a false return reports a missing ShareData, and
        // initViews dereferences shareData, so it depends on this being non-null.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.shareData = (ShareData) this.getIntent().getSerializableExtra("extra_share");
        return this.shareData != null;
    }

    @Override
    protected void getViews() {
    }

    @Override
    protected void initViews() {
        this.loadPhoto(this.shareData.photoPath);
    }

    @OnClick
    public void onBack() {
        super.onBackPressed();
    }

    @Override
    public void onPictureTaken(byte[] image, Camera camera) {
        // The shot is decoded, then turned by the negated camera orientation and mirrored when the
        // front camera is active.
        this.posterBitmap = BitmapFactory.decodeByteArray(image, 0, image.length);

        try {
            this.posterBitmap = this.rotateAndProcess(this.posterBitmap, (float) this.surfacePoster.getFixRotate(), this.surfacePoster.isMirrored());
            this.saveComposedPoster();
        } catch (OutOfMemoryError e) {
            this.posterPath = null;
            MemoryCache.getInstance().remove("poster_bitmap");
        }

        // The share screen is opened whether or not composing succeeded.
        SharePosterActivityPh.launchShare(this, this.posterPath, this.shareData.sharePrefix);
    }

    @Override
    protected int getLayoutResId() {
        return 2131492901;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void registerListeners() {
        // Routes the camera's picture callback back to this activity, so takePicture results
        // arrive in onPictureTaken.
        this.surfacePoster.setPictureCallback(this);
    }

    @OnClick
    public void switchCamera() {
        this.surfacePoster.switchCamera();
        // Each camera click also reports an achievement_poster event through EventReporter.
        EventReporter.report(this, "achievement_poster", "生成海报_点击旋转镜头");
    }

    @OnClick
    public void takePicture() {
        this.surfacePoster.takePicture();
        EventReporter.report(this, "achievement_poster", "生成海报_点击拍照");
    }

    /**
     * The current on-screen sizes of the poster view and camera surface are copied into shareData
     * before PosterDrawable is built, so the drawable receives them with the share data. The
     * canvas size comes from the drawable's intrinsic size, and the file path is the cache
     * directory string followed directly by "poster_" and the current millis.
     */
    public void saveComposedPoster() {
        this.shareData.posterWidthPx = this.imgPoster.getWidth();
        this.shareData.posterHeightPx = this.imgPoster.getHeight();
        this.shareData.surfaceWidth = this.surfacePoster.getWidth();
        this.shareData.surfaceHeight = this.surfacePoster.getHeight();
        PosterDrawable posterDrawable = new PosterDrawable(this.posterBitmap, this.photoBitmap, this.shareData);
        Bitmap poster = Bitmap.createBitmap(posterDrawable.getIntrinsicWidth(), posterDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        posterDrawable.draw(new Canvas(poster));
        // This key is shared with SharePosterActivityPh, which reads the bitmap back in initData.
        MemoryCache.getInstance().put("poster_bitmap", poster);
        this.posterPath = ImageLoader.getPathManager().getCacheDir() + "poster_" + System.currentTimeMillis();
        FileUtils.saveBitmap(poster, new File(this.posterPath));
    }

    /**
     * Serializable so it can travel as the "extra_share" intent extra; the four size fields are
     * filled by saveComposedPoster, and the others are not set in this activity.
     */
    public static class ShareData implements Serializable {
        public int posterWidthPx;
        public int posterHeightPx;
        public String title;
        public double ratioWidth;
        public double ratioHeight;
        public long shareId;
        public String photoPath;
        public int surfaceWidth;
        public int surfaceHeight;
        public String sharePrefix;
    }

    /**
     * Pixel sizes for the square photo button and the poster view, computed once per loaded photo.
     */
    private static class PosterSize {
        int photoWidth;
        int photoHeight;
        int posterWidth;
        int posterHeight;

        // Sizes the photo button from the screen width and fits the poster into the remaining height.
        PosterSize(int height, int w, int h) {
            Application app = AppController.instance().getApplication();
            if (height <= 0) {
                height = DeviceUtils.getScreenHeight(app);
            }

            float screenWidth = (float) DeviceUtils.getScreenWidth(app) * 1.0F;
            // Scales the screen width by 112/750, so a 1080 px wide screen gives 161.
            int technicalBarHeight = (int) (screenWidth / 750.0F * 112.0F);
            this.photoWidth = this.photoHeight = technicalBarHeight;
            // Reserves the bar plus one and a half bars using integer division: 161/2*3+161 = 401,
            // so a 1920 px root leaves 1519.
            height -= technicalBarHeight / 2 * 3 + technicalBarHeight;
            int newHeight = height;
            // Fits by width first, then by height: a 1000x1500 photo (ratio 1.5) on 1080 px would
            // need 1620 > 1519, so the height becomes 1519 and the width 1519/1.5 = 1012.
            float ratio = (float) h * 1.0F / (float) w;
            int newWidth = (int) screenWidth;
            int zoomHeight = (int) (newWidth * ratio);
            if (zoomHeight > newHeight) {
                newHeight = height;
                newWidth = (int) ((float) newHeight / ratio);
            } else {
                newHeight = zoomHeight;
            }

            this.posterWidth = newWidth;
            this.posterHeight = newHeight;
        }
    }
}
