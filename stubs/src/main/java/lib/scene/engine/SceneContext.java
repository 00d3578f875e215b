// Stand-in: part of the AI camera's GL stream engine, which is not in the checkout (README, stubs/).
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
