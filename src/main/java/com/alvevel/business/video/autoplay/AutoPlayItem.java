/*
 * Contract for list rows that the autoplay controllers locate by window position, pause and start.
 */
package com.alvevel.business.video.autoplay;

public interface AutoPlayItem {

    int getPosition();

    void pause();

    void play();

    void getLocation(int[] position);
}
