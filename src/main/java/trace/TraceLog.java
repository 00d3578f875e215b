package trace;

import app.http.log.NativeReporter;

/** Writes a trace line of a module (to the app's log, see NativeReporter). */
public final class TraceLog {

    private TraceLog() {
    }

    public static void write(String module, String message) {
        NativeReporter.log(module, message);
    }
}
