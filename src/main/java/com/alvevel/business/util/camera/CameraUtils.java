/*
 * Static helpers that check the camera system feature and find out which lens facings exist. They
 * scan every camera's CameraInfo through the legacy Camera API. CameraFacingInfo takes a snapshot
 * of front and back availability when it is built, and SizeWidthComparator orders preview sizes by
 * width.
 */
package com.alvevel.business.util.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.obvalia.utils.AppContextHolder;

import java.util.Comparator;

/**
 * 摄像头兼容工具类
 */
public class CameraUtils {

    public static class CameraFacingInfo {

        public boolean frontCamera;
        public boolean backCamera;

        public CameraFacingInfo() {
            isCameraSupported(AppContextHolder.getContext());
            // The find helpers return a facing constant (back 0, front 1) or -1. No camera reports
            // facing -1, so each flag is true just when a camera with that facing exists.
            frontCamera = hasCameraFacing(findFrontCameraId());
            backCamera = hasCameraFacing(findBackCameraId());
        }
    }

    public static boolean isCameraSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Returns the CAMERA_FACING_BACK constant, not the index i at which hasCameraFacing found the
     * camera.
     */
    public static int findBackCameraId() {
        if (hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK)) {
            return Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            return -1;
        }
    }

    /**
     * 获取手机的camera相关信息
     */
    public static CameraFacingInfo getCameraInfo() {
        return new CameraFacingInfo();
    }

    public static int findFrontCameraId() {
        if (hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)) {
            return 1;
        }
        return -1;
    }

    /**
     * Linear scan reusing one CameraInfo object; on a device with zero cameras the loop never runs
     * and the result is false.
     */
    public static boolean hasCameraFacing(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; ++i) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }

    public static class SizeWidthComparator implements Comparator<Camera.Size> {

        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            // Orders ascending by width; sizes of equal width compare as 0 whatever their heights.
            return lhs.width - rhs.width;
        }

    }

}
