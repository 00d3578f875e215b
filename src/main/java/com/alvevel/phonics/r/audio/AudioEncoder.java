/*
 * Contract for turning PCM chunks into encoded frames, bracketed by start and release.
 */
package com.alvevel.phonics.r.audio;

import java.util.ArrayList;

public interface AudioEncoder {
    void start();
    ArrayList<byte[]> encode(byte[] pcm);
    void release();
}
