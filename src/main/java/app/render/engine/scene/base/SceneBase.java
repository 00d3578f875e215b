package app.render.engine.scene.base;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import app.gl.core.SceneContext;

import java.util.concurrent.locks.ReentrantLock;

/** A scene of the given size: its root layer, the frame buffer it renders into and the task queue of its GL thread. */
public class SceneBase {
    protected int width;
    protected int height;
    protected SceneContext sceneContext;
    protected Layer rootLayer = new Layer();
    protected FrameBuffer frameBuffer;
    protected final ReentrantLock frameLock = new ReentrantLock();
    private final TaskQueue taskQueue = new TaskQueue();

    public SceneBase(int width, int height) {
        this.width = width;
        this.height = height;
        this.frameBuffer = new FrameBuffer(width, height);
    }

    public TaskQueue getTaskQueue() {
        return taskQueue;
    }

    /** The bounds of rect turned by angle degrees about its centre. */
    protected RectF computeRotatedRect(Rect rect, float angle) {
        RectF out = new RectF(rect);
        Matrix matrix = new Matrix();
        matrix.setRotate(angle, out.centerX(), out.centerY());
        matrix.mapRect(out);
        return out;
    }

    public void destroy() {
        taskQueue.runPending();
        if (frameBuffer != null) frameBuffer.release();
    }
}
