// Stand-in: part of the AI camera's GL stream engine, which is not in the checkout (README, stubs/).
package lib.media.video.kit.render.task;

/** A task run on the GL thread: execute() does the work (true when done), onComplete() follows. */
public interface Animatable {
    boolean execute();

    void onComplete();
}
