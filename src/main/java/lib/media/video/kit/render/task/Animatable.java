package lib.media.video.kit.render.task;

/** A task run on the GL thread: execute() does the work (true when done), onComplete() follows. */
public interface Animatable {
    boolean execute();

    void onComplete();
}
