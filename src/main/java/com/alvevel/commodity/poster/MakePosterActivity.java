/*
 * Builds a photo poster. The activity loads the image named in a ShareInfo2 extra, sizes an
 * on-screen poster preview and a square shutter button to fit it, and shows a live camera preview
 * in a PosterSurfaceView. Tapping the shutter makes the surface view take a picture, which arrives
 * in onPictureTaken. There the photo is rotated upright and, for the front camera, mirrored.
 * PosterDrawable then draws the photo and the loaded image into one bitmap, which is saved under
 * the cache directory and whose path is handed to SharePosterActivity.
 */
package com.alvevel.commodity.poster;

import android.app.Activity;
import android.content.Context;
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

import com.alvevel.business.app.AppInstanceHolder;
import com.alvevel.business.app.BaseActivity;
import com.obvalia.utils.AppContextHolder;
import com.obvalia.utils.AppUtils;
import com.obvalia.utils.FileUtils;
import com.obvalia.utils.ImageUtils;

import app.core.route.RouteParams;
import app.analytics.ReportManager;
import com.alvevel.phonics.R;
import com.alvevel.phonics.base.utils.Router;
import app.media.AdViewBinder;

import java.io.File;
import java.io.Serializable;

public class MakePosterActivity extends BaseActivity implements Camera.PictureCallback {

    @BindView(R.id.img_poster)
    ImageView imgPoster;
    @BindView(R.id.img_photo)
    ImageView imgPhoto;
    @BindView(R.id.surface_poster)
    PosterSurfaceView surfacePoster;

    /**
     * Read from the "extra_share" extra in parseArguments; savePoster writes the measured view
     * sizes into it.
     */
    private ShareInfo2 shareInfo;
    /**
     * Built only after the image loads successfully; it stays null if the load fails.
     */
    private PosterLayout posterLayout;
    private Bitmap loadedBitmap;
    /**
     * The decoded camera photo, replaced in onPictureTaken by its rotated and, for the front
     * camera, mirrored copy.
     */
    private Bitmap capturedBitmap;
    /**
     * Set by savePoster, or null when composing ran out of memory; onPictureTaken passes it to the
     * share page.
     */
    private String posterPath;

    /**
     * The view work runs inside imgPhoto.post, so it happens on the main thread after layout, when
     * the root view has a measured height for PosterLayout. On a failed load or a null bitmap
     * nothing changes.
     */
    private void loadPhoto(String imageUrl) {
        AppInstanceHolder.instance().getImageLoader().loadOriginal(imageUrl, (success, bitmap, url) -> {
            if (success && bitmap != null) {
                imgPhoto.post(() -> {
                    loadedBitmap = bitmap;
                    // The arguments are the root view height and the loaded image size; the image
                    // size only supplies the aspect ratio.
                    posterLayout = new PosterLayout(rootView.getHeight(), loadedBitmap.getWidth(), loadedBitmap.getHeight());
                    imgPhoto.getLayoutParams().width = posterLayout.photoWidth;
                    imgPhoto.getLayoutParams().height = posterLayout.photoHeight;
                    imgPhoto.setImageBitmap(AppInstanceHolder.instance().getImageLoader().loadResourceBitmap(MakePosterActivity.this, R.drawable.img_take_photo));

                    imgPoster.getLayoutParams().width = posterLayout.posterWidth;
                    imgPoster.getLayoutParams().height = posterLayout.posterHeight;
                    imgPoster.setImageBitmap(loadedBitmap);
                });
            }
        });
    }

    /**
     * Both launchers store the info under "extra_share", the key parseArguments reads.
     */
    public static void launchByRoute(Activity activity, ShareInfo2 shareInfo) {
        RouteParams params = new RouteParams();
        params.put("extra_share", shareInfo);
        Router.instance().open(activity, "/commodity/poster/make", params);
    }

    public static void launch(Activity activity, ShareInfo2 shareInfo) {
        Intent intent = new Intent(activity, MakePosterActivity.class);
        intent.putExtra("extra_share", shareInfo);
        // SINGLE_TOP reuses an instance already at the top of the stack instead of stacking a
        // second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Returns the same instance for a zero angle, otherwise a new rotated copy of the whole bitmap
     * without filtering. A turn of 90 or -90 degrees swaps width and height.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, float rotate) {
        if (null == bitmap) {
            return null;
        }
        if (rotate == 0f) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(rotate);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
    }

    /**
     * Rotation runs before mirroring, so the flip is applied to the upright image.
     */
    private Bitmap prepareBitmap(Bitmap source, float rotate, boolean mirror) {
        Bitmap bitmap = rotateBitmap(source, rotate);
        if (mirror) {
            bitmap = ImageUtils.mirror(bitmap);
        }
        return bitmap;
    }

    /**
     * Copies the on-screen poster and preview sizes into shareInfo right before PosterDrawable
     * receives it, so the composed image follows the current layout. The output bitmap takes the
     * drawable's intrinsic size.
     */
    public void savePoster() {
        shareInfo.posterWidth = imgPoster.getWidth();
        shareInfo.posterHeight = imgPoster.getHeight();
        shareInfo.surfaceWidth = surfacePoster.getWidth();
        shareInfo.surfaceHeight = surfacePoster.getHeight();
        PosterDrawable drawable = new PosterDrawable(capturedBitmap, loadedBitmap, shareInfo);

        Bitmap output = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        drawable.draw(canvas);
        // The name is appended directly to the cache directory string, so that string must end
        // with a separator. The millisecond stamp keeps successive posters apart, and the file has
        // no extension.
        posterPath = AppInstanceHolder.instance().getPathManager().getCacheDir() + "poster_" + System
                .currentTimeMillis();
        FileUtils.saveBitmap(output, new File(posterPath));
    }


    /**
     * Fits a square shutter button and the poster preview into the screen height.
     */
    private static class PosterLayout {

        int photoWidth;
        int photoHeight;
        int posterWidth;
        int posterHeight;

        PosterLayout(int titleBarHeight, int posterWidth, int posterHeight) {
            Context context = AppContextHolder.getContext();
            // A height of zero or less, as before layout, falls back to the full screen height.
            if (titleBarHeight <= 0) {
                titleBarHeight = AppUtils.getScreenHeight(context);
            }
            int availableWidth = (int) (AppUtils.getScreenWidth(context) * 1.f);
            // The button side is 112/750 of the screen width; for example, 1080 px gives (int)
            // (1080 / 750 * 112) = 161.
            photoWidth = photoHeight = (int) (availableWidth * 1.f / 750 * 112);
            int photoMargin = photoWidth / 2;
            // Reserves the button plus three half-button margins. With a 1920 px root view this
            // leaves 1920 - 161 - 3 * 80 = 1519.
            int availableHeight = titleBarHeight - photoHeight - 3 * photoMargin;

            // The poster first takes the full width. If that makes it too tall, the height is
            // capped and the width shrinks to keep the ratio. For example, a 1000x2000 image has
            // ratio 2, so 1080 * 2 = 2160 exceeds 1519 and the poster becomes 759 x 1519.
            float ratio = posterHeight * 1.f / posterWidth;
            MakePosterActivity.PosterLayout.this.posterWidth = availableWidth;
            MakePosterActivity.PosterLayout.this.posterHeight = (int) (availableWidth * ratio);
            if (this.posterHeight > availableHeight) {
                MakePosterActivity.PosterLayout.this.posterHeight = availableHeight;
                MakePosterActivity.PosterLayout.this.posterWidth = (int) (availableHeight / ratio);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_make_poster;
    }

    @Override
    protected boolean parseArguments() {
        // Portrait is locked before the arguments are read. The result reports whether the
        // required ShareInfo2 extra was present.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        shareInfo = (ShareInfo2) getIntent().getSerializableExtra("extra_share");
        return shareInfo != null;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        loadPhoto(shareInfo.imageUrl);

        AdViewBinder.bind(this, findViewById(R.id.vg_title));
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        capturedBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // An OutOfMemoryError from rotating or composing is caught so the share screen still
        // opens. posterPath is then cleared to null, and a null path is rejected by
        // SharePosterActivity.
        try {
            // The angle is the negated display orientation of the surface view's camera, and the
            // front-camera flag decides mirroring.
            capturedBitmap = prepareBitmap(capturedBitmap, surfacePoster.getFixRotate(), surfacePoster.isFrontCamera());
            savePoster();
        } catch (OutOfMemoryError error) {
            posterPath = null;
        }

        // Runs on both outcomes, with either the saved path or null.
        SharePosterActivity.openSharePage(this, posterPath, shareInfo.sharePrefix);
    }

    @OnClick
    public void switchCamera() {
        surfacePoster.toggleCamera();
        ReportManager.reportWithTag(this, "achievement_poster", "生成海报_点击旋转镜头");
    }

    @OnClick
    public void takePicture() {
        surfacePoster.capturePicture();
        ReportManager.reportWithTag(this, "achievement_poster", "生成海报_点击拍照");
    }

    @Override
    protected void initWidgets() {
        // Routes pictures taken through capturePicture to onPictureTaken.
        surfacePoster.setPictureCallback(this);
    }

    /**
     * Serializable so it can travel in an Intent or in RouteParams. The fields from posterWidth
     * through surfaceHeight are overwritten by savePoster.
     */
    public static class ShareInfo2 implements Serializable {
        public String imageUrl;
        public String title;
        public long posterId;
        public int posterWidth;
        public int posterHeight;
        public int surfaceWidth;
        public int surfaceHeight;
        public double scaleX;
        public double scaleY;
        public String sharePrefix;
    }
}
