package events.dispatch.core;

import de.greenrobot.event.EventBus;

/**
 * The app's event bus (subscribers declare onEvent/onEventMainThread methods): both getters
 * answer the default de.greenrobot EventBus, the one the rest of the app posts to.
 */
public final class EventCenter {
    private EventCenter() {
    }

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
