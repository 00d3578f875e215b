/*
 * Holds one shared Gson instance, reachable as gson, gson() or getGson(), and a builder that turns
 * key-value pairs into a JSONObject; the other builder names all forward to toJsonObject.
 */
package com.obvalia.utils.extension

import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

object JsonUtils {
    /**
     * JvmName renames the Java getter to gsonValue so it does not clash with getGson() below.
     */
    @JvmStatic
    @get:JvmName("gsonValue")
    val gson = Gson()

    @JvmStatic
    fun gson(): Gson = gson

    @JvmStatic
    fun getGson(): Gson = gson

    @JvmStatic
    fun toJsonObject(vararg values: Pair<String, Any?>): JSONObject = JSONObject().apply {
        values.forEach {
            try {
                // Pairs go in order, so a repeated key keeps its last value, a null value removes
                // the key, and a pair put rejects, such as a NaN number, is skipped.
                put(it.first, it.second)
            } catch (skip: JSONException) {
            }
        }
    }

    // The same builder under the other names callers use.
    @JvmStatic
    fun jsonObjectOf(vararg values: Pair<String, Any?>): JSONObject = toJsonObject(*values)

    @JvmStatic
    fun jsonOf(vararg values: Pair<String, Any?>): JSONObject = toJsonObject(*values)

    @JvmStatic
    fun build(vararg values: Pair<String, Any?>): JSONObject = toJsonObject(*values)

    @JvmStatic
    fun buildJson(vararg values: Pair<String, Any?>): JSONObject = toJsonObject(*values)

    @JvmStatic
    fun buildObject(vararg values: Pair<String, Any?>): JSONObject = toJsonObject(*values)

    @JvmStatic
    fun toJson(vararg values: Pair<String, Any?>): JSONObject = toJsonObject(*values)

    @JvmStatic
    fun createJsonObject(): JSONObject = JSONObject()
}
