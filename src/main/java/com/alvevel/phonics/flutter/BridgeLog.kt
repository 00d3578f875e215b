/*
 * Forwards logging calls from Flutter into native reporting. commonLog hands a typed log to a
 * logger chosen through ReportScheduler. errorLog passes module, msg and key to NativeReporter.
 * eventLog turns an event-type string into a StatEvent and tracks it under an spm. Each method
 * first unwraps the arguments with toMap, so non-map arguments do nothing, and none of them answer
 * the result.
 */
package com.alvevel.phonics.flutter

import app.analytics.event.ClickEvent
import app.analytics.event.ShareEvent
import app.analytics.event.ShowEvent
import app.analytics.event.StatEvent
import app.http.log.NativeReporter
import app.stats.ReportScheduler
import app.core.route.RouteParams
import com.alvevel.phonics.base.track.EventTracker
import com.obvalia.utils.extension.JsonUtils
import io.flutter.plugin.common.MethodChannel

class BridgeLog : FlutterBridgeModule {

    /**
     * Maps the "eventType" string sent by Flutter to a shared StatEvent instance. A type that is
     * not listed, for example "pageEvent", makes eventLog do nothing.
     */
    val stringTypeMap = mapOf<String, StatEvent>(
        "clickEvent" to ClickEvent(),
        "showEvent" to ShowEvent(),
        "shareEvent" to ShareEvent(),
    )

    fun commonLog(result: MethodChannel.Result, arguments: Any?) {
        toMap(arguments, {
            val logType = find<Int>(it, "logType")
            val subType = find<Int>(it, "subType")
            // logType and subType must both arrive as Int values for the non-null assertions to
            // pass. The whole argument map, including these two keys, is serialized as the log
            // payload.
            ReportScheduler.getInstance().getDeviceInfo(logType!!)?.log(
                subType!!,
                JsonUtils.getGson().toJson(it)
            )
        })
    }

    fun errorLog(result: MethodChannel.Result, arguments: Any?) {
        toMap(arguments, {
            NativeReporter.reportError(
                find<String>(it, "module"),
                find<String>(it, "msg"),
                find<String>(it, "key")
            )
        })
    }

    fun eventLog(result: MethodChannel.Result, arguments: Any?) {
        toMap(arguments, {
            // This is null when eventType is missing or has no entry in stringTypeMap.
            val eventObj = find<String>(it, "eventType")?.run { stringTypeMap[this] }
            if (eventObj != null) {
                find<String>(it, "spm")?.let { spm ->
                    val content = find<Map<String, Any>>(it, "eventContent")
                    // A missing eventContent becomes an empty JSON object, so the event is still
                    // tracked with just spm and the event type.
                    val json = if (content == null) JsonUtils.createJsonObject() else RouteParams.toJson(content)
                    EventTracker.track(
                        spm, eventObj, json
                    )
                }
            }
        })
    }
}
