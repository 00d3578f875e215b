package app.base.media;

import androidx.lifecycle.LifecycleObserver;

/**
 * A helper that follows a screen's lifecycle through the observer it hands out
 * (PhonicsSplashHelper shows the course splash over the web page screen with it).
 */
public interface HostStatus {
    LifecycleObserver getLifecycleObserver();
}
