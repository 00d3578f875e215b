package lib.scene.engine;

/** The engine's scene target, resizable. */
public class SceneContext extends app.gl.core.SceneContext {
    public SceneContext(int width, int height) {
        super(width, height);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        setOutputSize(width, height);
    }
}
