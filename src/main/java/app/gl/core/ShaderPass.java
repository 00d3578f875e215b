package app.gl.core;

/** The input texture a scene's shader samples. */
public class ShaderPass {
    private final int textureId;

    public ShaderPass(int textureId) {
        this.textureId = textureId;
    }

    public int getTextureId() {
        return textureId;
    }
}
