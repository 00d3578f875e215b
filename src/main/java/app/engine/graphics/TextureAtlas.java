package app.engine.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import app.engine.io.FileCache;

/**
 * One bitmap into which named tiles are drawn row by row; each tile's place is kept as uv
 * (left, right, top, bottom, 0..1) under its name, for the game to cut its sprites out of the saved texture.
 */
public class TextureAtlas {
    private final int width;
    private final int height;
    private Bitmap bitmap;
    private Canvas canvas;
    private final Map<String, float[]> regions = new LinkedHashMap<>();
    private int x;
    private int y;
    private int rowHeight;

    public TextureAtlas(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void create() {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    public void clear() {
        bitmap.eraseColor(0);
        regions.clear();
        x = 0;
        y = 0;
        rowHeight = 0;
    }

    /** Draws the drawable into the next free w x h place; false when the atlas is full. */
    public boolean drawTile(String name, int w, int h, Drawable drawable) {
        if (x + w > width) {
            x = 0;
            y += rowHeight;
            rowHeight = 0;
        }
        if (y + h > height || w > width) {
            return false;
        }
        drawable.setBounds(x, y, x + w, y + h);
        drawable.draw(canvas);
        regions.put(name, new float[]{x / (float) width, (x + w) / (float) width, y / (float) height, (y + h) / (float) height});
        x += w;
        rowHeight = Math.max(rowHeight, h);
        return true;
    }

    public Map<String, float[]> getRegions() {
        return regions;
    }

    /** Writes the atlas as a PNG into the game's FileCache under the name. */
    public void save(String name) {
        try (FileOutputStream out = new FileOutputStream(FileCache.getFile(name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        canvas = null;
    }
}
