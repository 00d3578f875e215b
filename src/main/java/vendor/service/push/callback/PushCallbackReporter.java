package vendor.service.push.callback;

import core.push.server.sync.PushReporter;

/** Reports an opened push notification (see {@link PushReporter}). */
public final class PushCallbackReporter {

    public static class Payload {
        public String channel;
        public String param;
    }

    private PushCallbackReporter() {
    }

    public static void report(Payload payload) {
        if (payload == null) {
            return;
        }
        PushReporter.CallbackMessage message = new PushReporter.CallbackMessage();
        message.channel = payload.channel;
        message.param = payload.param;
        PushReporter.report(message);
    }
}
