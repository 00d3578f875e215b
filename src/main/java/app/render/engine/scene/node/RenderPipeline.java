package app.render.engine.scene.node;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import app.gl.core.ShaderPass;
import app.gl.core.ShaderProgram;
import app.render.engine.scene.base.Layer;

import java.util.ArrayList;
import java.util.List;

/** One scene of image nodes drawn with a shader program from an input texture, held in its own layer. */
public class RenderPipeline {
    private final Rect viewport;
    private final Matrix matrix = new Matrix();
    private final List<ImageNode> nodes = new ArrayList<>();
    private final Layer layer = new Layer();
    private ShaderProgram shaderProgram;
    private ShaderPass shaderPass;
    private float rotation;
    private boolean built;

    private RenderPipeline(Rect viewport, RectF sceneRect, float angle) {
        this.viewport = viewport;
        matrix.setRectToRect(new RectF(viewport), sceneRect, Matrix.ScaleToFit.FILL);
        matrix.postRotate(angle, sceneRect.centerX(), sceneRect.centerY());
    }

    public static RenderPipeline create(Rect viewport, RectF sceneRect, float angle) {
        return new RenderPipeline(viewport, sceneRect, angle);
    }

    public RectF mapRect(Rect rect) {
        RectF out = new RectF(rect);
        matrix.mapRect(out);
        return out;
    }

    public void addNode(ImageNode node) {
        nodes.add(node);
    }

    public List<ImageNode> getNodes() {
        return nodes;
    }

    public void setShaderProgram(ShaderProgram program) {
        this.shaderProgram = program;
    }

    public void setShaderPass(ShaderPass pass) {
        this.shaderPass = pass;
    }

    public ShaderPass getShaderPass() {
        return shaderPass;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void prepare() {
    }

    public void build() {
        built = shaderProgram != null;
    }

    public boolean isBuilt() {
        return built;
    }

    public Layer getLayer() {
        return layer;
    }
}
