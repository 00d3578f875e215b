package app.render.engine.scene.base;

/** Where a layer draws: the screen, or the frame buffer attached to it. */
public class RenderTarget {
    private FrameBuffer frameBuffer;

    public void attachFrameBuffer(FrameBuffer frameBuffer) {
        this.frameBuffer = frameBuffer;
    }

    public FrameBuffer getFrameBuffer() {
        return frameBuffer;
    }
}
