/*
 * Wraps android.hardware.Camera so a screen can open the back or front lens after a permission
 * check, show a preview and take a JPEG picture. The start methods show a picture dialog when the
 * permission is not yet held, then ask for it, and on grant run the optional CameraCallback around
 * opening the lens. Opening releases any current camera, fills cameraInfo, sets JPEG format and
 * the display orientation, and records facing. Callers then pass a SurfaceHolder to startPreview;
 * takePicture only works while that preview runs, and releaseCamera resets camera and previewing.
 */
package com.alvevel.commodity.poster;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;

import com.alvevel.business.util.camera.CameraUtils;
import com.alvevel.business.widget.standdlg.OvalButtonPictureDlg;
import com.alvevel.business.widget.standdlg.PictureDlgListener;
import com.obvalia.utils.toast.ToastUtil;
import com.obvalia.utils.media.PermissionManager;

import app.module.res.Drawables;
import app.business.base.Strings;
import app.http.log.NativeReporter;

import java.util.Collections;
import java.util.List;

/**
 * 包装CameraUtils，实现异常处理与打开前后动态权限的检查，
 * 简化相机的操作
 */
public class CameraHelper {
    /**
     * The one open device, null before any open and after releaseCamera; every method using it
     * checks for null first.
     */
    private Camera camera;
    /**
     * Lens availability, read once at construction; the open methods do nothing without the
     * matching flag.
     */
    private CameraUtils.CameraFacingInfo permissions = CameraUtils.getCameraInfo();
    /**
     * Filled by Camera.getCameraInfo for the lens just opened; its facing and orientation drive
     * the is*Camera checks and the rotation math.
     */
    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    /**
     * The rotation sent to the camera for the front lens, and its negation for the back lens.
     */
    private int displayOrientation;
    private boolean previewing;

    /**
     * Facing of the last configured lens, kept after releaseCamera; its start value matches
     * neither facing constant, so both isFacing checks are false until a lens opens.
     */
    private int facing = -1000;

    /**
     * Sorts the given list in place by width, then keeps the size at least as wide as requested
     * whose ratio is closest to width/height, the earliest winning ties; an exact match stops the
     * search, e.g. 1920x1080 for a 1280x720 request.
     */
    public Pair<Integer, Integer> chooseBestPreviewSize(List<Camera.Size> sizes, int width, int height) {

        Collections.sort(sizes, new CameraUtils.SizeWidthComparator());

        int selectedSizeWidth = 0;
        int selectedSizeHeight = 0;
        float dif = 999999;

        float ratio = width * 1.0f / height;
        for (Camera.Size size : sizes) {
            if (size.width >= width
                    && dif > Math.abs(size.width * 1.0f / size.height - ratio)) {
                selectedSizeWidth = size.width;
                selectedSizeHeight = size.height;
                dif = Math.abs(size.width * 1.0f / size.height - ratio);
                if (dif == 0) {
                    break;
                }
            }
        }

        // Nothing was wide enough: take the closest ratio among all sizes, later entries winning
        // ties here; an empty list returns (0, 0).
        if (selectedSizeWidth == 0) {
            for (Camera.Size size : sizes) {
                if (dif >= Math.abs(size.width * 1.0f / size.height - ratio)) {
                    selectedSizeWidth = size.width;
                    selectedSizeHeight = size.height;
                    dif = Math.abs(size.width * 1.0f / size.height - ratio);
                }
            }
        }
        return new Pair<>(selectedSizeWidth, selectedSizeHeight);
    }

    /**
     * On grant, opens the back lens between onBeforeOpen and onAfterOpen; onAfterOpen also runs
     * when opening returned early or failed, so check isBackCamera afterwards. Denial only shows a
     * toast.
     */
    private void requestBackCamera(Activity activity, CameraCallback callback) {
        PermissionManager.getInstance().requestPermission(activity, new PermissionManager.PermissionResultListener() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    if (callback != null) {
                        callback.onBeforeOpen();
                    }
                    openBackCamera(activity);
                    if (callback != null) {
                        callback.onAfterOpen();
                    }
                } else {
                    ToastUtil.showRes(Strings.permission_camera_deny);
                }
            }
        });
    }

    private void requestFrontCamera(Activity activity, CameraCallback callback) {
        PermissionManager.getInstance().requestPermission(activity, new PermissionManager.PermissionResultListener() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    if (callback != null) {
                        callback.onBeforeOpen();
                    }
                    openFrontCamera(activity);
                    if (callback != null) {
                        callback.onAfterOpen();
                    }
                } else {
                    ToastUtil.showRes(Strings.permission_camera_deny);
                }
            }
        });
    }

    /**
     * Callers fill cameraInfo before this, since the orientation math and the recorded facing both
     * read it.
     */
    private void configureCamera(Activity activity, Camera camera) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        camera.setParameters(parameters);

        updateDisplayOrientation(activity);

        facing = cameraInfo.facing;
    }

    private void updateDisplayOrientation(Activity activity) {
        if (camera == null) {
            return;
        }
        int rotation = activity.getWindowManager()
                .getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result;
        if (isFrontCamera()) {
            // Mirror compensation: sensor 270 at display 90 gives (270+90)%360=0, then
            // (360-0)%360=0.
            result = (cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
            displayOrientation = result;
        } else {  // back-facing
            // Adding 360 keeps it non-negative: sensor 90 at display 0 sends 90 to the camera and
            // stores -90.
            result = (cameraInfo.orientation - degrees + 360) % 360;
            displayOrientation = -result;
        }
        camera.setDisplayOrientation(result);
    }


    /**
     * Skips when the back lens is already open or activity is null; the current camera is released
     * before the new one opens, and any exception is reported and shown as a toast.
     */
    private void openBackCamera(Activity activity) {
        if (isBackCamera()) {
            return;
        }

        if (activity == null) {
            return;
        }

        try {
            if (permissions.backCamera) {
                releaseCamera();
                camera = Camera.open(CameraUtils.findBackCameraId());
                Camera.getCameraInfo(CameraUtils.findBackCameraId(), cameraInfo);
                configureCamera(activity, camera);
            }
        } catch (Exception e) {
            NativeReporter.report("camera", e.getMessage());
            ToastUtil.showText("相机不可用，请检查相机权限");
        }
    }

    private void openFrontCamera(Activity activity) {
        if (isFrontCamera()) {
            return;
        }

        if (activity == null) {
            return;
        }

        try {
            if (permissions.frontCamera) {
                releaseCamera();
                camera = Camera.open(CameraUtils.findFrontCameraId());
                Camera.getCameraInfo(CameraUtils.findFrontCameraId(), cameraInfo);
                configureCamera(activity, camera);
            }
        } catch (Exception e) {
            NativeReporter.report("camera", e.getMessage());
            ToastUtil.showText("相机不可用，请检查相机权限");
        }
    }

    public int getDisplayOrientation() {
        return displayOrientation;
    }

    /**
     * Null when no camera is open; a RuntimeException also releases the camera, so a start method
     * must run again.
     */
    public Camera.Parameters getParameters() {
        try {
            if (null == camera) {
                return null;
            }

            return camera.getParameters();
        } catch (RuntimeException e) {
            releaseCamera();
            return null;
        }
    }

    public boolean isBackCamera() {
        return camera != null && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public boolean isFrontCamera() {
        return camera != null && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public boolean isFacingBack() {
        return facing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public boolean isFacingFront() {
        return facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public void startBackCamera(Activity activity) {
        startBackCameraWithCallback(activity, null);
    }

    /**
     * Asks directly when the permission is held; otherwise shows a picture dialog and asks on
     * confirm, a branch that casts activity to FragmentActivity.
     */
    public void startBackCameraWithCallback(final Activity activity, final CameraCallback callback) {
        if (PermissionManager.getInstance().hasPermission(activity)) {
            requestBackCamera(activity, callback);
        } else {
            OvalButtonPictureDlg.show((FragmentActivity) activity,
                    Drawables.dlg_permission_second_manycamera,
                    new PictureDlgListener(){
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            requestBackCamera(activity, callback);
                        }
                    });
        }
    }

    public void startFrontCamera(Activity activity) {
        startFrontCameraWithCallback(activity, null);
    }

    public void startFrontCameraWithCallback(final Activity activity, final CameraCallback callback) {
        if (PermissionManager.getInstance().hasPermission(activity)) {
            requestFrontCamera(activity, callback);
        } else {
            OvalButtonPictureDlg.show((FragmentActivity) activity,
                    Drawables.dlg_permission_second_manycamera,
                    new PictureDlgListener(){
                        @Override
                        public void onConfirm() {
                            super.onConfirm();
                            requestFrontCamera(activity, callback);
                        }
                    });
        }
    }


    /**
     * Clears previewing even with no camera; the preview callback is removed and the preview
     * stopped before release.
     */
    public void releaseCamera() {
        previewing = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void setCameraParameters(Camera.Parameters params) {
        if (camera != null) {
            camera.setParameters(params);
        }
    }

    /**
     * previewing turns true only after the surface is attached and the preview starts; takePicture
     * depends on it.
     */
    public void startPreview(SurfaceHolder surfaceHolder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();

                previewing = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches to the other lens through the permission flow; does nothing when no camera is open.
     */
    public void startCamera(Activity activity) {
        if (isBackCamera()) {
            startFrontCamera(activity);
        } else if (isFrontCamera()) {
            startBackCamera(activity);
        }
    }

    /**
     * previewing is cleared because the camera stops its preview after a picture, so startPreview
     * must run before the next one; the JPEG data goes to pictureCallback.
     */
    public void takePicture(Camera.PictureCallback pictureCallback) {
        try {
            if (null != camera && previewing) {
                camera.takePicture(null, null, null, pictureCallback);
                previewing = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hooks run on the grant path just before and just after the lens is opened.
     */
    public interface CameraCallback {
        void onBeforeOpen();

        void onAfterOpen();
    }
}
