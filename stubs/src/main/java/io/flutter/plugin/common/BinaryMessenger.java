// Stand-in for the Flutter engine (not served by any registry): the messenger that channels are
// built on. There is no Dart VM here; DartExecutor is the one implementation and keeps the
// channels in memory (see DartExecutor).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Native side: the handler that answers calls the Dart side makes on a channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Native side calling the Dart side. */
    void invokeDart(String channel, MethodCall call, MethodChannel.Result result);
}
