package kit.media.live.engine.stream.frame;

import android.view.Surface;

/** Draws frames into an encoder's input surface: started with it, told of each frame, stopped. */
public interface SurfaceRenderer {
    void start(Surface surface);

    void signalFrame();

    void stop();

    int getWidth();

    int getHeight();
}
