package app.analytics.event;

/**
 * Each event reports its EventType and serializes its own payload through toString.
 */
public interface StatEvent {

    public EventType getType();

    public String toString();

}
