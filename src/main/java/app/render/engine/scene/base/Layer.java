package app.render.engine.scene.base;

import app.gl.core.SceneContext;

import java.util.ArrayList;
import java.util.List;

/** A node of the scene tree: child layers, visibility, a background colour and its render target. */
public class Layer {
    private final List<Layer> layers = new ArrayList<>();
    private final RenderTarget renderTarget = new RenderTarget();
    private boolean visible = true;
    private int[] backgroundColor = {0, 0, 0};

    public void addLayer(Layer layer) {
        layers.add(layer);
    }

    public void removeAllLayers() {
        layers.clear();
    }

    public List<Layer> getLayers() {
        return layers;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setBackgroundColor(int r, int g, int b) {
        backgroundColor = new int[]{r, g, b};
    }

    public int[] getBackgroundColor() {
        return backgroundColor;
    }

    public RenderTarget getRenderTarget() {
        return renderTarget;
    }

    public void layout() {
        for (Layer layer : layers) layer.layout();
    }

    public void prepare() {
        for (Layer layer : layers) layer.prepare();
    }

    public void update(SceneContext context) {
        for (Layer layer : layers) if (layer.visible) layer.update(context);
    }

    public void render(SceneContext context) {
        for (Layer layer : layers) if (layer.visible) layer.render(context);
    }

    public void releaseTextures() {
    }

    public void releaseShaders() {
    }

    public void release() {
        layers.clear();
    }
}
