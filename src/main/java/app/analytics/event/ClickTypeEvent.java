package app.analytics.event;

public class ClickTypeEvent implements StatEvent {

    EventType type;

    @Override
    public EventType getType() {
        return this.type;
    }

    /**
     * CLICK is a single shared constant, so this changes the code that every CLICK reports.
     */
    public void setValue(int code) {
        type = EventType.CLICK;
        type.setCode(code);
    }
}
