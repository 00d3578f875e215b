/*
 * Draws the camera pipeline's secondary output into a Surface on a dedicated thread, one frame per
 * signal. start stores the surface and launches the thread once. run builds a GlRenderer with the
 * camera's EGL context and then waits on frameLock. Each signalFrame wakes it to make the context
 * current, call drawSecondary and swap buffers. stop sets stopRequested and wakes the loop, which
 * releases the renderer and drops the surface and camera references.
 */
package com.alvevel.phonics.rtc.capture;

import android.view.Surface;

import com.alvevel.phonics.rtc.aicamera.CameraPipeline;

import kit.media.live.engine.stream.frame.GlRenderer;
import kit.media.live.engine.stream.frame.SurfaceRenderer;

public class VideoRenderer implements Runnable, SurfaceRenderer {
    private CameraPipeline camera;
    private int height;
    private GlRenderer renderer;
    private boolean started;
    private volatile boolean stopRequested;
    private Surface surface;
    private int width;
    private Object frameLock = new Object();
    private boolean running = true;

    public VideoRenderer(CameraPipeline camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /**
     * Holds this object's monitor, which start, signalFrame and stop also take, so those calls
     * block until the frame has been swapped.
     */
    private synchronized void drawFrame() {
        this.renderer.makeCurrent();
        this.camera.drawSecondary();
        this.renderer.swapBuffers();
    }

    /**
     * Runs on the render thread. Once it has run, camera is null, so run returns right after it
     * and never draws again.
     */
    private void release() {
        this.surface = null;
        if (this.renderer != null) {
            this.renderer.release();
            this.renderer = null;
        }
        this.camera = null;
    }

    /**
     * Blocks until signalFrame or stop notifies, unless stop was already requested. A signalFrame
     * notify sent while no thread is waiting is not remembered.
     */
    private boolean waitForFrame() {
        synchronized (this.frameLock) {
            try {
                if (!this.stopRequested) {
                    this.frameLock.wait();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized void start(Surface surface) {
        // Later calls are ignored, so each instance has at most one render thread.
        if (!this.started) {
            this.started = true;
            this.surface = surface;
            new Thread(this).start();
        }
    }

    @Override
    public synchronized void signalFrame() {
        if (this.started) {
            synchronized (this.frameLock) {
                this.frameLock.notifyAll();
            }
        }
    }

    @Override
    public synchronized void stop() {
        this.stopRequested = true;
        // If stop comes before start, only the flag is set. A later start still launches the
        // thread, which builds the renderer, skips the wait because stopRequested is true, and
        // releases at once.
        if (this.started) {
            signalFrame();
        }
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public void run() {
        // Created on the render thread so the GL context belongs to the thread that draws with it.
        this.renderer = new GlRenderer(this.surface, this.camera.getEglContext());
        // The loop ends only through the stopRequested branch.
        while (this.running) {
            waitForFrame();
            if (this.stopRequested) {
                release();
                return;
            }
            drawFrame();
        }
    }
}
