package cn.cydevex.ad.track.exposure;

/**
 * Told once when an advert's view first shows on screen.
 */
public interface ExposureCallback {
    void show();
}
