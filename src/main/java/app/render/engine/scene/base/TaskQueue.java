package app.render.engine.scene.base;

import lib.media.video.kit.render.task.Animatable;

import java.util.ArrayList;
import java.util.List;

/** Tasks posted from other threads, run on the GL thread at the next frame of the scene. */
public class TaskQueue {
    private final List<Animatable> tasks = new ArrayList<>();

    public synchronized void post(Animatable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks; one whose execute() answers false stays queued for the next frame. */
    public void runPending() {
        List<Animatable> now;
        synchronized (this) {
            now = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (Animatable task : now) {
            if (task.execute()) {
                task.onComplete();
            } else {
                post(task);
            }
        }
    }
}
