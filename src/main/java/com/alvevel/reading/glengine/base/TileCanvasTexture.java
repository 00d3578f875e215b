/*
 * Canvas-backed texture atlas that either packs tiles at runtime or loads a prebuilt atlas image
 * with a JSON map from tag to UV rectangle. addTile grows a binary tree of PackNode regions that
 * spans the whole texture and places each padded tile in the first free leaf that fits. It then
 * records the tile's fractional UVs under its tag and hands the inset rectangle to a CanvasDrawer,
 * which paints on the shared canvas. The two load methods replace uvMap from JSON and decode the
 * image into a BitmapTexture stored in the shared TextureCache under a tag, skipping the decode
 * when that tag is already cached. reset clears the pixels, maps and tree, and recycle also drops
 * the bitmap.
 */
package com.alvevel.reading.glengine.base;

import texture.BitmapTexture;
import texture.TextureCache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.AssetUtils;
import com.obvalia.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class TileCanvasTexture extends CanvasTexture {


    /**
     * Maps each tag to a float[4] of left, right, top and bottom as fractions of the texture size;
     * the load methods swap in a whole new map.
     */
    HashMap uvMap = new HashMap();
    HashMap pendingTiles = new HashMap();
    HashMap loadedTiles = new HashMap();
    /**
     * Root of the packing tree; addTile creates it on first use at full texture size, and reset
     * and recycle set it back to null.
     */
    PackNode root;

    public TileCanvasTexture(int width, int height) {
        super(width, height);
    }

    private float[] toUvRect(Rect rect) {
        // The order is left, right, top, bottom, unlike Rect's left, top, right, bottom; on a
        // 256-wide texture, a left edge of 64 becomes 0.25.
        float[] tmp = {
                rect.left * 1.0f / textureWidth,
                rect.right * 1.0f / textureWidth,
                rect.top * 1.0f / textureHeight,
                rect.bottom * 1.0f / textureHeight

        };
        return tmp;
    }

    public interface CanvasDrawer {
        void draw(Canvas can, Rect dstRc);
    }

    public void reset() {
        // Clearing the pixels and dropping the tree go together, so the next addTile repacks from
        // an empty, transparent atlas.
        bitmap.eraseColor(0);
        uvMap.clear();
        pendingTiles.clear();
        loadedTiles.clear();
        root = null;
    }

    public float[] getUvRect(String tag) {
        return (float[]) uvMap.get(tag);
    }

    public Map getUvMap() {
        return uvMap;
    }

    public boolean loadFromAssets(String imagePathName, String jsonPathName, String tag, int inSampleSize) {
        TextureCache textureCache = TextureCache.getInstance();
        boolean cached = textureCache.contains(tag);
        Gson gson = new Gson();
        // The UV map is read before the cache check, so a tag that is already cached still gets
        // its lookups filled.
        uvMap = gson.fromJson(AssetUtils.readString(jsonPathName), new TypeToken<HashMap<String, float[]>>() {
        }.getType());


        if (cached) {
            return true;
        }

        Rect outPadding = new Rect(-1, -1, -1, -1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A value of 2 decodes each dimension at half size; the JSON UVs are fractions, so they
        // still line up with the smaller bitmap.
        options.inSampleSize = inSampleSize;
        InputStream in = AssetUtils.open(imagePathName);
        Bitmap bmp;
        try {
            bmp = BitmapFactory.decodeStream(in, outPadding, options);
        } finally {
            // Closing in finally releases the stream even when decoding throws.
            closeQuietly(in);
        }
        texture = new BitmapTexture(bmp, true);

        texture.setOwnsBitmap(true);
        texture.setPersistent(true);
        // Caching under tag lets a later load with the same tag return early without decoding
        // again.
        textureCache.put(tag, texture);
        return true;


    }

    /**
     * Follows the same steps as loadFromAssets, but reads both the JSON and the image through
     * FileUtils instead of AssetUtils.
     */
    public boolean loadFromFile(String imagePathName, String jsonPathName, String tag, int inSampleSize) {
        TextureCache textureCache = TextureCache.getInstance();
        boolean cached = textureCache.contains(tag);
        Gson gson = new Gson();
        uvMap = gson.fromJson(FileUtils.readString(jsonPathName), new TypeToken<HashMap<String, float[]>>() {
        }.getType());


        if (cached) {
            return true;
        }

        Rect outPadding = new Rect(-1, -1, -1, -1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        InputStream in = FileUtils.open(imagePathName);
        Bitmap bmp;
        try {
            bmp = BitmapFactory.decodeStream(in, outPadding, options);
        } finally {
            closeQuietly(in);
        }
        texture = new BitmapTexture(bmp, true);

        texture.setOwnsBitmap(true);
        texture.setPersistent(true);
        textureCache.put(tag, texture);
        return true;


    }

    /**
     * Close failures are swallowed so they cannot replace the decode result or its exception.
     */
    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException ignored) {
        }
    }

    public void recycle() {
        bitmap.eraseColor(0);
        uvMap.clear();
        pendingTiles.clear();
        loadedTiles.clear();
        root = null;
        // Once the bitmap is null, calling reset or recycle again would dereference it in
        // eraseColor.
        bitmap = null;
    }

    /**
     * Packs a width by height tile, stores its UV rectangle under tag (replacing any earlier one),
     * and lets drawer paint into the placed rectangle. Packed space is only freed by reset.
     * Returns false, and places nothing, when no free slot is large enough.
     */
    public boolean addTile(String tag, int width, int height, CanvasDrawer drawer) {

        if (null == root) {
            // Built at the full texture size, so the first tile after construction or reset starts
            // from an empty atlas.
            root = new PackNode(getWidth(), getHeight());
        }

        PackItem input = new PackItem(width, height);
        // Returns the leaf that now holds input, or null when no free leaf is big enough.
        PackNode placedNode = root.insertInto(input);
        if (placedNode == null) {
            return false;
        }

        PackItem result = placedNode.entry;

        // Drawing into a copy keeps the drawer from changing the rectangle stored in the tree.
        Rect target = new Rect(result.placed);
        // On a 512 by 512 texture, a first 100 by 50 tile lands at 4,4,104,54, giving UVs of about
        // 0.0078, 0.203, 0.0078 and 0.105.
        float[] uv = toUvRect(target);
        uvMap.put(tag, uv);
        // target excludes 4 pixels of padding on each side, so neighbouring tiles are at least 8
        // pixels apart on the canvas.
        drawer.draw(canvas, target);
        return true;

    }

    /**
     * Requested tile size plus 4 pixels of padding on each side; placed receives the inner
     * rectangle once a node fits the padded size exactly.
     */
    private class PackItem {
        int width;
        int height;
        Rect placed;
        int padding = 4;
        /**
         * Total padding across one axis, so a 100-wide tile needs a 108-wide node.
         */
        int border = padding * 2;

        public PackItem(int width, int height) {
            placed = new Rect();
            this.width = width;
            this.height = height;
        }

        public int getPaddedHeight() {
            return height + border;
        }

        public int getPaddedWidth() {
            return width + border;
        }

        public void placeIn(Rect in) {

            // Insets the node bounds on every side; because only exact-fit nodes are used, placed
            // ends up exactly width by height.
            placed.left = in.left + padding;
            placed.top = in.top + padding;

            placed.right = in.right - padding;
            placed.bottom = in.bottom - padding;


        }

    }

    /**
     * Node of a binary space-partition tree: a leaf is either free or holds one entry, and an
     * inner node has two children that split its bounds.
     */
    private class PackNode {

        final PackNode[] children;
        final Rect bounds;
        private PackItem entry;

        private PackNode insertInto(PackItem input) {
            if (isLeaf()) {
                // An occupied leaf accepts nothing more.
                if (entry != null) {
                    return null;
                }
                PackNode currentNode = this;

                // Can't fit the item in this node; either because it's too big or
                // because there's no room left.
                int paddedWidth = input.getPaddedWidth();
                int paddedHeight = input.getPaddedHeight();
                final boolean tooBig =
                        paddedWidth > currentNode.bounds.width()
                                || paddedHeight > currentNode.bounds.height();
                if (tooBig) {
                    return null;
                }
                // This node fits the item exactly; store the item here.
                if (paddedWidth == currentNode.bounds.width()
                        && paddedHeight == currentNode.bounds.height()) {
                    currentNode.entry = input;
                    input.placeIn(currentNode.bounds);
                    return currentNode;
                }
                // The item fits within this node; split up the remaining space.
                currentNode.children[0] = new PackNode();
                currentNode.children[1] = new PackNode();
                final Rect bounds = currentNode.bounds;
                final Rect rc1 = currentNode.children[0].bounds;
                final Rect rc2 = currentNode.children[1].bounds;
                final int dw = bounds.width() - paddedWidth;
                final int dh = bounds.height() - paddedHeight;
                // Ties go to the else branch, which cuts a horizontal strip of the item's padded
                // height.
                if (dw > dh) {
                    rc1.set(bounds.left, bounds.top, bounds.left + paddedWidth, bounds.bottom);
                    rc2.set(
                            bounds.left + paddedWidth,
                            bounds.top,
                            bounds.right,
                            bounds.bottom);
                } else {
                    rc1.set(bounds.left, bounds.top, bounds.right, bounds.top + paddedHeight);
                    rc2.set(
                            bounds.left,
                            bounds.top + paddedHeight,
                            bounds.right,
                            bounds.bottom);
                }
                // Child 0 already matches the item on the cut axis, so at most two more calls
                // reach an exact fit.
                return currentNode.children[0].insertInto(input);

            } else {
                // Searches first-fit and depth-first: the whole first subtree is tried before the
                // second, and nothing is ever merged back.
                PackNode placedNode = children[0].insertInto(input);
                if (placedNode != null) {
                    return placedNode;
                } else {
                    return children[1].insertInto(input);
                }
            }
        }


        private boolean isLeaf() {
            return children[0] == null && children[1] == null;
        }



        private PackNode() {
            children = new PackNode[2];
            // Bounds start empty, and the parent sets them right after creating the node.
            bounds = new Rect();
        }

        private PackNode(int width, int height) {
            children = new PackNode[2];
            bounds = new Rect();
            bounds.set(0, 0, width, height);

        }

        @Override
        public String toString() {
            return bounds + (entry == null ? " <no entry>" : (" " + entry.toString()));
        }


    }
}
