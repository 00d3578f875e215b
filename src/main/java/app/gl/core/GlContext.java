package app.gl.core;

import java.util.HashMap;
import java.util.Map;

/** The process-wide registry of named GL textures (a camera stream registers its texture under a name, renderers look it up). */
public class GlContext {
    private static final GlContext INSTANCE = new GlContext();
    private final Map<String, GlTexture> textures = new HashMap<>();

    public static GlContext getInstance() {
        return INSTANCE;
    }

    public synchronized boolean hasTexture(String name) {
        return textures.containsKey(name);
    }

    public synchronized void addTexture(String name, int textureId) {
        textures.put(name, new GlTexture(name, textureId));
    }

    public synchronized void updateTexture(String name, int textureId) {
        GlTexture texture = textures.get(name);
        if (texture == null) {
            addTexture(name, textureId);
        } else {
            texture.setTextureId(textureId);
        }
    }

    public synchronized GlTexture getTexture(String name) {
        return textures.get(name);
    }

    /** 0 when no texture has that name. */
    public synchronized int getTextureId(String name) {
        GlTexture texture = textures.get(name);
        return texture == null ? 0 : texture.getTextureId();
    }

    public synchronized void removeTexture(String name) {
        textures.remove(name);
    }
}
