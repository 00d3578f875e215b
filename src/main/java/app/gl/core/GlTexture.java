package app.gl.core;

import android.opengl.GLES20;

/** A GL texture registered by name in {@link GlContext}. */
public class GlTexture {
    private final String name;
    private int textureId;

    public GlTexture(String name, int textureId) {
        this.name = name;
        this.textureId = textureId;
    }

    public String getName() {
        return name;
    }

    public int getTextureId() {
        return textureId;
    }

    void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    public void release() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }
}
