package lib.scene.engine;

/** The engine's name for the texture registry: the same registry as app.gl.core.GlContext. */
public class GlContext {
    private static final GlContext INSTANCE = new GlContext();

    public static GlContext getInstance() {
        return INSTANCE;
    }

    public boolean hasTexture(String name) {
        return app.gl.core.GlContext.getInstance().hasTexture(name);
    }

    public void addTexture(String name, int textureId) {
        app.gl.core.GlContext.getInstance().addTexture(name, textureId);
    }

    public void updateTexture(String name, int textureId) {
        app.gl.core.GlContext.getInstance().updateTexture(name, textureId);
    }
}
