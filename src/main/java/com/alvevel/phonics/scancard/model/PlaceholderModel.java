package com.alvevel.phonics.scancard.model;

public final class PlaceholderModel {
    /** A corner of the recognised word's box in the scanned image, in pixels (read by Gson). */
    public int x;
    public int y;

    public final int value() { throw null; }

    /**
     * Every instance hashes to 0, while equals stays the inherited identity check.
     */
    @Override
    public int hashCode() { return 0; }

}
