package com.alvevel.phonics.rtc.aicamera;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import lib.scene.engine.EngineConfig;
import lib.scene.engine.egl.EglConfigChooser;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView renderer. The pipeline is created at the first onSurfaceChanged, from the surface
 * size, so getCamera returns null before that.
 */
public class CameraRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = CameraRenderer.class.getSimpleName();
    GLSurfaceView glView;
    private CameraPipeline camera;
    private AiPicSaver bitmapSaver;
    private boolean frontCamera;
    private int rotation;

    public CameraRenderer(GLSurfaceView glSurfaceView, boolean front) {
        this.glView = glSurfaceView;
        this.frontCamera = front;
        glSurfaceView.setEGLConfigChooser(new EglConfigChooser(glSurfaceView));
        this.setupStreamParams();
    }

    private void setupStreamParams() {
        // These are static fields shared by the whole process. Every new renderer overwrites them.
        EngineConfig.maxDelay = 35000;
        EngineConfig.minValue = (float) 0;
        EngineConfig.stepValue = (float) 1 / 100;
        EngineConfig.maxWaitMs = 50000;
        EngineConfig.minWaitMs = 2000;
        EngineConfig.maxSize = 1440;
        EngineConfig.asyncMode = true;
        EngineConfig.gpuEnabled = true;
        EngineConfig.highQuality = true;
        EngineConfig.maxRetries = 5;
    }

    public CameraPipeline getCamera() {
        return this.camera;
    }

    public void destroy() {
        if (this.camera != null) {
            this.camera.release();
        }

        if (this.bitmapSaver != null) {
            this.bitmapSaver.release();
        }

    }

    public void setBitmapSaver(AiPicSaver saver) {
        this.bitmapSaver = saver;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        try {
            camera.drawFrame();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        if (bitmapSaver != null) {
            // The saver pools are rebuilt at every size change, with two buffers each. The
            // pipeline below is built only once, at the first size.
            bitmapSaver.init(width, height, 2);
        }
        if (camera == null) {
            camera = new CameraPipeline(width, height, frontCamera, new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                    glView.requestRender();
                }
            });
            camera.setSaver(bitmapSaver);
        }
        // The value stored by setRotation is applied here as the pipeline mode: 0 samples frames,
        // 1 records, 2 captures on request.
        camera.setMode(rotation);
    }

}
