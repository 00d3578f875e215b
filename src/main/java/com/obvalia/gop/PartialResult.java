package com.obvalia.gop;

/**
 * Words recognised so far while recording goes on.
 */
public class PartialResult {
    public String text;
}
