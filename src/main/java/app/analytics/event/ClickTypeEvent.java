package app.analytics.event;

public class ClickTypeEvent implements StatEvent {

    EventType type;

    @Override
    public EventType getType() {
        return this.type;
    }

    /**
     * Takes the event type whose code is the given one; a code that no type has reports as CLICK.
     */
    public void setValue(int code) {
        type = EventType.CLICK;
        for (EventType eventType : EventType.values()) {
            if (eventType.getCode() == code) {
                type = eventType;
            }
        }
    }
}
