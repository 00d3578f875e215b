package lib.event.bus;

import infra.jetpack.live.bus.LiveBus;

/** The named event channels (see LiveBus) under the name the screenshot-share page posts to. */
public final class EventBus {
    private EventBus() {
    }

    public static LiveBus.Channel<Object> get(String key) {
        return LiveBus.get(key);
    }
}
