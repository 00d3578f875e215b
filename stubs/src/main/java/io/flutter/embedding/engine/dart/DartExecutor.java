// Stand-in for the Flutter engine (not served by any registry). With no Dart VM, this executor is
// the meeting point of the channels: native handlers are kept per channel; calls from native to
// Dart are recorded and answered by a Dart-side handler a test installs with setDartHandler
// (notImplemented when none); a test plays the Dart side calling native with callFromDart.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> nativeHandlers = new ConcurrentHashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new ConcurrentHashMap<>();
    /** Calls native code made to Dart: "channel method arguments", oldest first. */
    public final List<String> callsToDart = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) nativeHandlers.remove(channel);
        else nativeHandlers.put(channel, handler);
    }

    @Override
    public void invokeDart(String channel, MethodCall call, MethodChannel.Result result) {
        callsToDart.add(channel + " " + call.method + " " + call.arguments);
        MethodChannel.MethodCallHandler dart = dartHandlers.get(channel);
        MethodChannel.Result r = result != null ? result : new MethodChannel.Result() {
            @Override
            public void success(Object o) {
            }

            @Override
            public void error(String c, String m, Object d) {
            }

            @Override
            public void notImplemented() {
            }
        };
        if (dart == null) r.notImplemented();
        else dart.onMethodCall(call, r);
    }

    /** For tests: what plays the Dart side of a channel. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) dartHandlers.remove(channel);
        else dartHandlers.put(channel, handler);
    }

    /** For tests: the Dart side calls native code; false when no native handler is set. */
    public boolean callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler h = nativeHandlers.get(channel);
        if (h == null) return false;
        h.onMethodCall(new MethodCall(method, arguments), result);
        return true;
    }
}
