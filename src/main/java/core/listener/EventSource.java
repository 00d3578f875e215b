package core.listener;

/**
 * A source of streamed text events. Its listener hears each event as text and the end of the
 * stream, and is asked whether it still wants events.
 */
public interface EventSource {

    interface EventListener2 {
        void onEvent(String event);

        void onComplete();

        /** True stops the stream. */
        boolean isCancelled();
    }
}
