/*
 * Empty interface with no members, usable only as a marker type.
 */
package com.alvevel.phonics.base.banner;

public interface ServiceMarker {
}
