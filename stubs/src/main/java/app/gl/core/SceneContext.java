// Stand-in: part of the AI camera's GL stream engine, which is not in the checkout (README, stubs/).
package app.gl.core;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/** The drawing target of a scene: its size, viewport and output size, cleared and read back with GL calls on the GL thread. */
public class SceneContext {
    protected int width;
    protected int height;
    private int outputWidth;
    private int outputHeight;

    public SceneContext(int width, int height) {
        this.width = width;
        this.height = height;
        this.outputWidth = width;
        this.outputHeight = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setViewport(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        setOutputSize(width, height);
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void clear() {
        GLES20.glClearColor(1f, 1f, 1f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public void swapBuffers() {
        GLES20.glFlush();
    }

    /** Reads the output (outputWidth x outputHeight RGBA) into pixels. */
    public void readPixels(int[] pixels) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(outputWidth * outputHeight * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, outputWidth, outputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        IntBuffer ints = buffer.asIntBuffer();
        ints.get(pixels, 0, Math.min(pixels.length, ints.remaining()));
    }

    public void releaseTextures() {
    }

    public void releaseBuffers() {
    }

    public void release() {
    }
}
