/*
 * Implements EventListener2 with callbacks that do nothing, and never reports cancellation.
 */
package core.listener;

public class EmptyListener implements EventSource.EventListener2 {
    @Override
    public void onEvent(String event) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}
