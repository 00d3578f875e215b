/*
 * Sends tracking events to ReportManager. trackClick fixes the type to CLICK, and trackEvent turns
 * the optional string map into JSON text and reports it together with the single ReportProperty.
 */
package network.tracking

import app.analytics.ReportManager
import app.analytics.event.EventType
import app.report.property.ReportProperty
import org.json.JSONException
import org.json.JSONObject

class SpmTracker {

    companion object {

        fun trackClick(spmInfo: ReportProperty, map: Map<String, String>?) {
            trackEvent(EventType.CLICK, spmInfo, map)
        }

        fun trackEvent(
            buriedEventType: EventType,
            spmInfo: ReportProperty,
            map: Map<String, String>?
        ) {
            // A null map, or one that fails to serialize, is reported with params left null.
            var params: String? = null
            if (map != null) {
                try {
                    params = JSONObject(map).toString()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            ReportManager.reportTypedEvent(false, buriedEventType, params, Array(1) { spmInfo })
        }


    }

}
