/*
 * An empty final class with no members, holding no values.
 */
package com.alvevel.phonics.home.v5;

public final class HomeV5Constants {}
