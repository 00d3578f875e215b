package com.obvalia.utils

import org.json.JSONObject

/**
 * Describes the device (model, system, app version, ...) as JSON for reports.
 */
interface DeviceProvider {
    val device: JSONObject
}
