package app.render.engine.scene.node;

import android.graphics.RectF;

/** A textured quad of a scene: its tag, place, turn and texture coordinates {x0, x1, y0, y1}. */
public class ImageNode {
    private final String tag;
    private final RectF rect;
    private final float angle;
    private final float[] texCoords;

    public ImageNode(String tag, RectF rect, float angle, float[] texCoords) {
        this.tag = tag;
        this.rect = rect;
        this.angle = angle;
        this.texCoords = texCoords;
    }

    public String getTag() {
        return tag;
    }

    public RectF getRect() {
        return rect;
    }

    public float getAngle() {
        return angle;
    }

    public float[] getTexCoords() {
        return texCoords;
    }
}
