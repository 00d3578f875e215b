/*
 * Empty marker interface; it adds only a type.
 */
package com.alvevel.phonics.base.banner;

public interface ExtraMarker {}
