/*
 * Shows the camera preview for the poster screen and owns the CameraHelper that drives the camera.
 * When the surface is created, the camera opens. When the surface size is known, adjustPreviewSize
 * picks preview and picture sizes. If the aspect ratios differ, it shrinks the view and waits for
 * the next surfaceChanged before starting the preview. If the size arrives before the camera
 * parameters exist, it is held in pendingWidth and pendingHeight until onAfterOpen retries it. The
 * camera is released when the surface is destroyed.
 */
package com.alvevel.commodity.poster;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.core.util.Pair;

import com.alvevel.business.app.BaseActivity;
import com.alvevel.business.util.camera.CameraUtils;
import com.obvalia.utils.AppUtils;

import base.common.ui.ActivityUtils;

import java.util.List;

public class PosterSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private CameraHelper cameraHelper;

    /**
     * A surface size waiting for the camera to open; zero means nothing is pending.
     */
    private int pendingWidth;
    private int pendingHeight;

    private Camera.PictureCallback callback;

    private final CameraHelper.CameraCallback cameraListener = new CameraHelper.CameraCallback() {
        @Override
        public void onBeforeOpen() {
        }

        @Override
        public void onAfterOpen() {
            // Acts only when a size was deferred, and clears it afterwards whether or not the
            // preview started.
            if (pendingWidth != 0 && pendingHeight != 0 && getHolder() != null) {
                if (adjustPreviewSize(pendingWidth, pendingHeight)) {
                    cameraHelper.startPreview(getHolder());
                }
                pendingWidth = pendingHeight = 0;
            }
        }
    };

    public PosterSurfaceView(Context context) {
        super(context);
        init();
    }

    public PosterSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PosterSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Picks the preview size for the container, then the picture size closest to that preview
     * size, and pushes both into the camera. Returns the chosen preview size.
     */
    private Pair<Integer, Integer> chooseSizes(Camera.Parameters parameters, int width, int height) {
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        Pair<Integer, Integer> result = cameraHelper.chooseBestPreviewSize(previewSizes, width, height);
        parameters.setPreviewSize(result.first, result.second);
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        Pair<Integer, Integer> pictureSize = cameraHelper.chooseBestPreviewSize(pictureSizes, result.first, result.second);
        parameters.setPictureSize(pictureSize.first, pictureSize.second);
        cameraHelper.setCameraParameters(parameters);
        return result;
    }

    private void init() {
        getHolder().addCallback(this);
        cameraHelper = new CameraHelper();
    }

    /**
     * Returns true only when the container ratio and the preview ratio differ by less than 0.05.
     * Only then should the caller start the preview. Otherwise the view is resized and
     * requestLayout leads to a new surfaceChanged with the matching size.
     */
    private boolean adjustPreviewSize(int containerWidth, int containerHeight) {
        Camera.Parameters parameters = cameraHelper.getParameters();
        if (parameters == null) {
            pendingWidth = containerWidth;
            pendingHeight = containerHeight;
            return false;
        }
        pendingWidth = pendingHeight = 0;

        Camera.Size previewSize = parameters.getPreviewSize();
        Activity activity = ActivityUtils.getActivity(this);
        if (AppUtils.isPortrait(activity)) { // swap width and height to compare with the camera's size
            int temp = containerWidth;
            containerWidth = containerHeight;
            containerHeight = temp;
        }
        float containerRatio = containerWidth * 1f / containerHeight;
        float previewRatio = previewSize.width * 1f / previewSize.height;
        if (Math.abs(containerRatio - previewRatio) < 0.05) {
            chooseSizes(parameters, containerWidth, containerHeight);
            return true;
        }
        // Example: a 1440x1080 container after the portrait swap has ratio 1.333. If a 1280x720
        // preview is chosen (ratio 1.778), the container is taller in ratio, so its height becomes
        // about 1440 / 1.778 = 810. In portrait the view is then laid out 810 wide and 1440 tall.
        Pair<Integer, Integer> result = chooseSizes(parameters, containerWidth, containerHeight);
        previewRatio = result.first * 1f / result.second;
        if (Math.abs(containerRatio - previewRatio) < 0.05) {
            chooseSizes(parameters, containerWidth, containerHeight);
            return true;
        }

        if (containerRatio > previewRatio) {
            containerWidth = (int) (containerHeight * previewRatio);
        } else if (containerRatio < previewRatio) {
            containerHeight = (int) (containerWidth / previewRatio);
        }
        // Undoes the earlier swap so the view gets portrait dimensions.
        if (AppUtils.isPortrait(activity)) {
            getLayoutParams().width = containerHeight;
            getLayoutParams().height = containerWidth;
        } else {
            getLayoutParams().width = containerWidth;
            getLayoutParams().height = containerHeight;
        }
        requestLayout();
        return false;
    }

    /**
     * The negated display orientation; MakePosterActivity rotates the captured photo by this angle
     * to make it upright.
     */
    public int getFixRotate() {
        return -cameraHelper.getDisplayOrientation();
    }

    public boolean isFrontCamera() {
        return cameraHelper.isFrontCamera();
    }

    /**
     * Reopens the camera through CameraHelper and starts the preview straight away when the
     * current view size already matches.
     */
    public void toggleCamera() {
        cameraHelper.startCamera(ActivityUtils.getActivity(this));
        if (getHolder() != null && adjustPreviewSize(getWidth(), getHeight())) {
            cameraHelper.startPreview(getHolder());
        }
    }

    public void capturePicture() {
        // The picture goes to the callback set through setPictureCallback, so that must be set
        // first.
        cameraHelper.takePicture(callback);
    }

    public void setPictureCallback(Camera.PictureCallback pictureCallback) {
        callback = pictureCallback;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Activity activity = ActivityUtils.getActivity(this);
        // A finishing activity gets no camera.
        if (BaseActivity.isActivityFinished(activity)) {
            return;
        }
        // The facing already chosen is kept. With none chosen, the front camera is used when one
        // exists, otherwise the back camera.
        if (cameraHelper.isFacingFront()) {
            cameraHelper.startFrontCameraWithCallback(activity, cameraListener);
        } else if (cameraHelper.isFacingBack()) {
            cameraHelper.startBackCameraWithCallback(activity, cameraListener);
        } else {
            if (CameraUtils.hasCameraFacing(CameraUtils.findFrontCameraId())) {
                cameraHelper.startFrontCameraWithCallback(ActivityUtils.getActivity(this), cameraListener);
            } else {
                cameraHelper.startBackCameraWithCallback(ActivityUtils.getActivity(this), cameraListener);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (adjustPreviewSize(width, height)) {
            cameraHelper.startPreview(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraHelper.releaseCamera();
    }
}
