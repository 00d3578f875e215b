/*
 * Base contract for services that can be reset and watched through lifecycle-bound observers
 * receiving plain Object values.
 */
package app.service;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

public interface ObservableService {
    void reset();

    void observe(LifecycleOwner owner, Observer<Object> observer);

    void removeObserver(Observer<Object> observer);
}
