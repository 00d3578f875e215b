package lib.web.util;

import androidx.lifecycle.LifecycleObserver;

/**
 * Makes the observer that the web page screen adds to its lifecycle.
 */
public interface LifecycleObserverFactory {
    LifecycleObserver create();
}
