/*
 * Dispatches "pflSend" calls from Dart to a method of a registered bridge module, found by
 * reflection, passing the channel's result and the arguments converted by the module's toMap.
 * bridgeMap holds one instance per module, created with this handler, so a module keeps its state
 * across calls. Any other method name, a missing "method" argument, an unknown module or an
 * unmatched method name leaves the call unanswered.
 */
package com.alvevel.phonics.flutter

import com.alvevel.phonics.base.extension.logDebug
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlin.reflect.full.functions

class MyMethodCallHandler : MethodChannel.MethodCallHandler {

    val bridgeMap = hashMapOf<String, FlutterBridgeModule>(
            "BridgeInvoke" to BridgeInvokeModule(),
            "BridgeNet" to BridgeNet(),
            "BridgeRoute" to BridgeRoute(),
            "BridgeLog" to BridgeLog(),
            "BridgeAudio" to BridgeAudio(),
            "BridgeVideo" to BridgeVideo()
    )

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "pflSend" -> {
                call.argument<String>("method")?.let { m ->
                    // The argument has the form "ModuleName.methodName"; the method is looked up by reflection
                    m.split(".").let { moduleAndMethod ->
                        val moduleName = moduleAndMethod.first()
                        // A name without a dot gives a null methodName, which matches no function:
                        // "BridgeNet.get" gives module BridgeNet and method get, while "BridgeNet"
                        // gives null.
                        val methodName = if (moduleAndMethod.count() > 1) {
                            moduleAndMethod[1]
                        } else null
                        logDebug("${MethodChannelWrapper::class.simpleName}_pflSend, moduleName$moduleName, methodName: $methodName")

                        bridgeMap[moduleName]?.let {
                            // Only the name is compared, so if several functions share it, one of
                            // them is picked regardless of parameters.
                            it::class.functions.firstOrNull { f ->
                                f.name == methodName
                            }?.let { func ->

                                try {
                                    // The module is the receiver, followed by result and the
                                    // converted arguments; a function whose parameters don't fit
                                    // that shape makes call throw.
                                    func.call(it, result, it.toMap(call.arguments, {}, {}))
                                } catch (e: Exception) {
                                    logDebug("InvocationTargetException, moduleName.methodName$moduleAndMethod")
                                    e.printStackTrace()
                                    // Any exception from the reflective call is answered with
                                    // error code "pflSend" and its message, which may be null.
                                    result.error("pflSend", e.message, null)
                                }

                            }
                        }
                    }
                }
            }

        }
    }
}
