/*
 * Accepts method calls and ignores them; onMethodCall never answers through result.
 */
package com.alvevel.phonics.flutter

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ResultMethodCallHandler : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

    }
}
