package core.push.server.sync;

import app.http.log.NativeReporter;

/**
 * Reports that a push notification was opened: its callback parameter and the push channel it
 * came through. There is no push service in this build; the report is written to the log.
 */
public final class PushReporter {

    public static class CallbackMessage {
        public String param;
        public String channel;
    }

    private PushReporter() {
    }

    public static void report(CallbackMessage message) {
        if (message != null) {
            NativeReporter.report("push_callback", "channel=" + message.channel + " param=" + message.param);
        }
    }
}
