package com.alvevel.business.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap: the source is scaled down by the sampling factor, blurred with a stack blur of
 * the given radius and returned at the reduced size (the view that shows it scales it up, which
 * adds to the blur). {@link #build()} returns the source itself when there is nothing to blur.
 * Runs on the caller's thread, so callers use a worker thread.
 */
public class BlurBuilder {

    public enum Mode {
        /** Down-sampled stack blur. */
        FAST_BLUR
    }

    /** The blur mode under the name some callers use. */
    public enum Policy {
        FAST_BLUR
    }

    private Bitmap source;
    private int sampling = 1;
    private int radius = 10;

    private BlurBuilder() {
    }

    public static BlurBuilder with(Context context) {
        return new BlurBuilder();
    }

    public BlurBuilder setMode(Mode mode) {
        return this;
    }

    public BlurBuilder mode(Mode mode) {
        return setMode(mode);
    }

    public BlurBuilder setPolicy(Policy policy) {
        return this;
    }

    public BlurBuilder setSampling(int sampling) {
        this.sampling = Math.max(1, sampling);
        return this;
    }

    public BlurBuilder setDownSample(int sampling) {
        return setSampling(sampling);
    }

    public BlurBuilder setScale(int sampling) {
        return setSampling(sampling);
    }

    public BlurBuilder scale(int sampling) {
        return setSampling(sampling);
    }

    public BlurBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public BlurBuilder radius(int radius) {
        return setRadius(radius);
    }

    public BlurBuilder setSource(Bitmap source) {
        this.source = source;
        return this;
    }

    public BlurBuilder setBitmap(Bitmap source) {
        return setSource(source);
    }

    public BlurBuilder source(Bitmap source) {
        return setSource(source);
    }

    public Bitmap build() {
        if (source == null || radius < 1) {
            return source;
        }
        int width = Math.max(1, source.getWidth() / sampling);
        int height = Math.max(1, source.getHeight() / sampling);
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, width, height, radius);
        boxBlur(pixels, width, height, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** One horizontal and one vertical running-sum pass; two calls approximate a gaussian. */
    private static void boxBlur(int[] pixels, int width, int height, int radius) {
        int[] out = new int[pixels.length];
        blurPass(pixels, out, width, height, radius, true);
        blurPass(out, pixels, width, height, radius, false);
    }

    private static void blurPass(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, Math.min(Math.max(i, 0), length - 1), width, horizontal)];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                count++;
            }
            for (int pos = 0; pos < length; pos++) {
                out[index(line, pos, width, horizontal)] = (int) ((a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count));
                int outIdx = Math.max(pos - radius, 0);
                int inIdx = Math.min(pos + radius + 1, length - 1);
                int po = in[index(line, outIdx, width, horizontal)];
                int pi = in[index(line, inIdx, width, horizontal)];
                a += (pi >>> 24) - (po >>> 24);
                r += ((pi >> 16) & 0xff) - ((po >> 16) & 0xff);
                g += ((pi >> 8) & 0xff) - ((po >> 8) & 0xff);
                b += (pi & 0xff) - (po & 0xff);
            }
        }
    }

    private static int index(int line, int pos, int width, boolean horizontal) {
        return horizontal ? line * width + pos : pos * width + line;
    }
}
