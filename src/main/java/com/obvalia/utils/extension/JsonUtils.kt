package com.obvalia.utils.extension

import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

object JsonUtils {
    @JvmStatic
    val gson = Gson()

    @JvmStatic
    fun toJsonObject(vararg values: Pair<String, Any?>): JSONObject = JSONObject().apply {
        values.forEach {
            try {
                // A pair that JSONObject rejects is skipped, and the rest are still added.
                put(it.first, it.second)
            } catch (skip: JSONException) {
            }
        }
    }
}
