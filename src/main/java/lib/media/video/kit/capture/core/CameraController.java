package lib.media.video.kit.capture.core;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

/** Opens a camera (0 front, 1 back) with its preview into a SurfaceTexture, closest to the asked size. */
public class CameraController {
    private Camera camera;
    private float aspectRatio = 1f;

    public void open(int facing, int width, int height, int rotation, SurfaceTexture texture) {
        close();
        int wanted = facing == 0 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                id = i;
                break;
            }
        }
        if (id < 0) {
            return;
        }
        camera = Camera.open(id);
        Camera.Parameters params = camera.getParameters();
        Camera.Size best = null;
        int longSide = Math.max(width, height);
        for (Camera.Size size : params.getSupportedPreviewSizes()) {
            if (best == null || Math.abs(size.width - longSide) < Math.abs(best.width - longSide)) best = size;
        }
        if (best != null) {
            params.setPreviewSize(best.width, best.height);
            camera.setParameters(params);
            aspectRatio = best.width * 1f / best.height;
        }
        camera.setDisplayOrientation(rotation);
        try {
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        camera.startPreview();
    }

    /** Long side over short side of the preview size. */
    public float getAspectRatio() {
        return aspectRatio;
    }

    public void close() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
