// Stand-in: part of the AI camera's GL stream engine, which is not in the checkout (README, stubs/).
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
