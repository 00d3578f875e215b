/*
 * Empty interface with no members, usable only as a type.
 */
package com.alvevel.phonics.base.banner;

public interface Placeholder {
}
