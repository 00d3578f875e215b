/*
 * Camera preview surface for the poster screen that opens a camera when its surface appears, fits
 * preview and picture sizes to the surface, and releases the camera when the surface goes away.
 * Sizing is driven by surfaceChanged and switchCamera through adjustPreviewSize; if the camera has
 * no parameters yet, the size is parked in pendingWidth and pendingHeight and replayed by
 * cameraCallback.onCameraReady. When the chosen preview ratio cannot match the surface, the view
 * resizes itself and waits for the next surfaceChanged instead of starting the preview.
 * takePicture forwards to the camera with the callback set by setPictureCallback.
 */
package com.alvevel.phonics.user.achievement.poster;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.util.Pair;

import com.alvevel.phonics.base.view.PhBaseActivity;
import com.alvevel.phonics.prefs.camera.CameraSettings;
import com.obvalia.utils.DeviceUtils;

import lib.base.view.ViewUtils;

import java.util.List;

public class PosterSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private CameraHelper cameraHelper;
    private Camera.PictureCallback pictureCallback;
    /**
     * Surface size waiting for camera parameters; 0 in either field means nothing is pending.
     */
    private int pendingWidth;
    private int pendingHeight;
    private CameraHelper.CameraCallback cameraCallback = new CameraHelper.CameraCallback() {
        @Override
        public void onCameraReady() {
            // Replays a size parked before the camera opened, then clears it afterwards, so each
            // parked size is replayed at most once.
            if (PosterSurfaceView.this.pendingWidth != 0 && PosterSurfaceView.this.pendingHeight != 0) {
                if (PosterSurfaceView.this.getHolder() != null) {
                    if (PosterSurfaceView.this.adjustPreviewSize(PosterSurfaceView.this.pendingWidth, PosterSurfaceView.this.pendingHeight)) {
                        PosterSurfaceView.this.cameraHelper.startPreview(PosterSurfaceView.this.getHolder());
                    }

                    PosterSurfaceView.this.pendingWidth = 0;
                    PosterSurfaceView.this.pendingHeight = 0;
                }

            }
        }

        @Override
        public void onCameraClosed() {
        }
    };

    public PosterSurfaceView(Context context) {
        super(context);
        this.initHolder();
    }

    public PosterSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initHolder();
    }

    public PosterSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initHolder();
    }

    // Applies preview and picture sizes; returns the chosen preview size.
    private Pair<Integer, Integer> configureSizes(Camera.Parameters parameters, int width, int height) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Pair<Integer, Integer> pair = this.cameraHelper.chooseSize(sizes, width, height);
        parameters.setPreviewSize((Integer) pair.first, (Integer) pair.second);
        sizes = parameters.getSupportedPictureSizes();
        // The picture size is chosen with the chosen preview size as its target, not the surface
        // size.
        Pair<Integer, Integer> picturePair = this.cameraHelper.chooseSize(sizes, (Integer) pair.first, (Integer) pair.second);
        parameters.setPictureSize((Integer) picturePair.first, (Integer) picturePair.second);
        this.cameraHelper.applyParameters(parameters);
        return pair;
    }

    /**
     * Shared by all three constructors: it registers this view as its own surface callback and
     * creates the CameraHelper before any callback can arrive.
     */
    private void initHolder() {
        this.getHolder().addCallback(this);
        this.cameraHelper = new CameraHelper();
    }

    // Returns true when the preview can start; otherwise remembers the size until the camera
    // is ready or resizes the view to match the preview's aspect ratio.
    private boolean adjustPreviewSize(int width, int height) {
        Camera.Parameters parameters = this.cameraHelper.getParameters();
        if (parameters == null) {
            this.pendingWidth = width;
            this.pendingHeight = height;
            return false;
        } else {
            this.pendingWidth = 0;
            this.pendingHeight = 0;
            Camera.Size size = parameters.getPreviewSize();
            Activity activity = ViewUtils.getActivity(this);
            // Portrait swaps the surface dimensions so its ratio is compared in the same landscape
            // orientation as the camera sizes: 1080x1920 becomes 1920x1080.
            if (DeviceUtils.isPortrait(activity)) {
                int temp = width;
                width = height;
                height = temp;
            }

            float surfaceRatio = (float) width * 1.0F / (float) height;
            float previewRatio = (float) size.width * 1.0F / (float) size.height;
            // Ratios within 0.05 count as equal: 1920x1080 (1.778) against a 1280x720 preview
            // (1.778) passes, so the sizes are configured and the preview may start.
            if ((double) Math.abs(surfaceRatio - previewRatio) < 0.05D) {
                this.configureSizes(parameters, width, height);
                return true;
            } else {
                // Otherwise the best supported size for this surface is configured and its ratio
                // checked again; a match configures once more and starts the preview.
                Pair<Integer, Integer> pair = this.configureSizes(parameters, width, height);
                previewRatio = (float) ((Integer) pair.first).intValue() * 1.0F / (float) ((Integer) pair.second).intValue();
                if ((double) Math.abs(surfaceRatio - previewRatio) < 0.05D) {
                    this.configureSizes(parameters, width, height);
                    return true;
                } else {
                    // While the ratios still differ, one side shrinks to the preview ratio: a
                    // 1920x1080 surface against 1280x960 (1.333) gives a width of 1080*1.333 =
                    // 1440, and in portrait the layout becomes 1080 wide by 1440 high.
                    if (surfaceRatio > previewRatio) {
                        width = (int) ((float) height * previewRatio);
                    } else if (surfaceRatio < previewRatio) {
                        height = (int) ((float) width / previewRatio);
                    }

                    if (DeviceUtils.isPortrait(activity)) {
                        this.getLayoutParams().width = height;
                        this.getLayoutParams().height = width;
                    } else {
                        this.getLayoutParams().width = width;
                        this.getLayoutParams().height = height;
                    }

                    // The resize changes the surface, which calls surfaceChanged again and
                    // re-enters this method with the new size.
                    this.requestLayout();
                    return false;
                }
            }
        }
    }

    /**
     * Negated camera orientation, which MakePosterActivityPh.onPictureTaken uses to rotate the
     * shot.
     */
    public int getFixRotate() {
        return -this.cameraHelper.getOrientation();
    }

    /**
     * Front-facing shots are reported as mirrored so the caller flips them.
     */
    public boolean isMirrored() {
        return this.cameraHelper.isFrontFacing();
    }

    /**
     * After switching, re-fits the preview to the current view size; if the ratio forces a resize,
     * the preview starts later from surfaceChanged.
     */
    public void switchCamera() {
        this.cameraHelper.switchCamera(ViewUtils.getActivity(this));
        if (this.getHolder() != null && this.adjustPreviewSize(this.getWidth(), this.getHeight())) {
            this.cameraHelper.startPreview(this.getHolder());
        }

    }

    public void takePicture() {
        this.cameraHelper.takePicture(this.pictureCallback);
    }

    public void setPictureCallback(Camera.PictureCallback callback) {
        this.pictureCallback = callback;
    }

    /**
     * Skips opening when the hosting activity is already destroyed. It prefers the back camera,
     * then the front one; only when cameraHelper reports neither does the preferred facing from
     * CameraSettings decide. Readiness comes back through cameraCallback.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Activity activity = ViewUtils.getActivity(this);
        if (!PhBaseActivity.Companion.isDestroyed(activity)) {
            if (this.cameraHelper.hasBackCamera()) {
                this.cameraHelper.openBackCamera(activity, this.cameraCallback);
            } else if (this.cameraHelper.hasFrontCamera()) {
                this.cameraHelper.openFrontCamera(activity, this.cameraCallback);
            } else if (CameraSettings.isBackFacing(CameraSettings.getPreferredFacing())) {
                this.cameraHelper.openBackCamera(ViewUtils.getActivity(this), this.cameraCallback);
            } else {
                this.cameraHelper.openFrontCamera(ViewUtils.getActivity(this), this.cameraCallback);
            }

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (this.adjustPreviewSize(width, height)) {
            this.cameraHelper.startPreview(holder);
        }

    }

    /**
     * Releases the camera whenever the surface goes away, so a later surfaceCreated opens it
     * afresh.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.cameraHelper.release();
    }
}
