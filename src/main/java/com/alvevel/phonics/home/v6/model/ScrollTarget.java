package com.alvevel.phonics.home.v6.model;

/**
 * Scroll destination enum with a single constant, kGoTop.
 */
public enum ScrollTarget {
    kGoTop,
}
