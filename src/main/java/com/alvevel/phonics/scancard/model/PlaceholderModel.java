package com.alvevel.phonics.scancard.model;

public final class PlaceholderModel {

    public final int value() { throw null; }

    /**
     * Every instance hashes to 0, while equals stays the inherited identity check.
     */
    @Override
    public int hashCode() { return 0; }

}
