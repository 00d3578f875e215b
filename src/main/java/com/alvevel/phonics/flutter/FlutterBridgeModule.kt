/*
 * Shared helpers for the bridge modules. They provide typed map lookups, a toMap that casts
 * arguments and dispatches them, and reply helpers that wrap a payload with the request id and a
 * succ flag. The top-level extensions mirror the interface defaults in receiver form.
 */
package com.alvevel.phonics.flutter

import io.flutter.plugin.common.MethodChannel

// The same helpers in the receiver form the Bridge* modules call them in (map.find<T>(key), args.toMap { }).
fun <T> Map<String, Any?>.find(key: String): T? = this[key] as? T
fun Map<String, Any?>.findUrl(): String? = this["url"] as? String
fun Any?.toMap(success: (Map<String, Any?>) -> Unit, fail: (() -> Unit)? = null): Map<String, Any?>? =
    (this as? Map<String, Any?>).apply { if (this == null) fail?.invoke() else success(this) }

interface FlutterBridgeModule {
    /**
     * The cast to generic T is unchecked. A value of the wrong type is returned as is and fails
     * later, where the caller uses it.
     */
    fun <T> find(map: Map<String, Any?>, key: String): T? {
        return map[key] as? T
    }

    /**
     * The id must arrive as an Int. A Long or String id gives null.
     */
    fun findId(map: Map<String, Any?>): Int? = map["id"] as? Int
    fun findUrl(map: Map<String, Any?>): String? = map["url"] as? String

    /**
     * Returns the cast map, or null, after calling exactly one of success or fail. fail may be
     * omitted.
     */
    fun toMap(obj: Any?, success: (Map<String, Any?>) -> Unit, fail: (() -> Unit)? = null): Map<String, Any?>? {
        return (obj as? Map<String, Any?>).apply {
            if (this == null) {
                fail?.invoke()
            } else {
                success(this)
            }
        }
    }

    fun notifySuccess(result: MethodChannel.Result, arguments: Map<String, Any?>?, data: Any?) {
        // Both reply helpers go through result.success and differ only in succ, 1 here and 0 for
        // errors. Flutter must therefore check succ rather than expect a platform error.
        result.success(mapOf("id" to arguments?.run { findId(this) }, "data" to data, "succ" to 1))
    }

    fun notifyError(result: MethodChannel.Result, arguments: Map<String, Any?>?, data: Any? = null) {
        result.success(mapOf("id" to arguments?.run { findId(this) }, "data" to data, "succ" to 0))
    }
}
