/*
 * Opens two Flutter method channels on one messenger, both routed to the same handler, and keeps
 * the first for calls from native code to Dart. Building one stores it in the companion's
 * instance, which other code reads statically; reading instance before any is built throws.
 */
package com.alvevel.phonics.flutter

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class MethodChannelWrapper(binaryMessenger: BinaryMessenger, methodCallHandler: MethodChannel.MethodCallHandler) {

    lateinit var methodChannel: MethodChannel

    init {
        instance = this

        methodChannel = MethodChannel(binaryMessenger, "com.alvevel.ai/f2n").also { channel ->
            channel.setMethodCallHandler(methodCallHandler)
        }

        // This channel isn't kept in a field, so it only delivers incoming calls to the handler.
        MethodChannel(binaryMessenger, "com.alvevel.ai/n2f").also { channel ->
            channel.setMethodCallHandler(methodCallHandler)
        }
    }

    fun fastInvoke(method: String, params:Array<Pair<String, Any?>>, result: MethodChannel.Result) {
        // The method name also goes into the arguments under "method", and a param with that key
        // overrides it: fastInvoke("a", arrayOf("x" to 1)) sends {method=a, x=1}.
        val callArguments = mutableMapOf<String, Any?>("method" to method)
        params.forEach {
            callArguments[it.first] = it.second
        }
        methodChannel.invokeMethod(method, callArguments.toMap(), result)
    }

    fun invokeMyMethod(method: String, params: Any?) {
        // No result callback is passed, so Dart's reply is dropped.
        methodChannel.invokeMethod(method, params)
    }

    fun routeToFlutter(url: String?) {
        methodChannel.invokeMethod("openFlutterRoute",
                mapOf("method" to "openFlutterRoute", "url" to url))
    }

    companion object {
        lateinit var instance: MethodChannelWrapper

    }

}
