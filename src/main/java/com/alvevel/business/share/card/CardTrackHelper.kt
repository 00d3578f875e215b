/*
 * Sends click events for the share flow. buildEvent packs page, block and element ids into a
 * ReportProperty, and each log method sends one with the share source under the Share_source key.
 */
package com.alvevel.business.share.card

import android.util.ArrayMap
import network.tracking.SpmInfoBuilders
import network.tracking.SpmTracker
import app.report.property.ReportProperty

object CardTrackHelper {
    /**
     * Each call uses a new builder, so no ids carry over from one event to the next.
     */
    fun buildEvent(page: String, block: String, ele: String): ReportProperty {
        val infoBuilder = SpmInfoBuilders.SpmInfoBuilder()
        infoBuilder.setPageId(page)
        infoBuilder.setBlockId(block)
        infoBuilder.setElementId(ele)
        return infoBuilder.build()
    }

    fun logChooseSource(source: String) {
        val map: MutableMap<String, String> = ArrayMap()
        map.put("Share_source", source)
        SpmTracker.trackClick(buildEvent("2_Class_choose_page", "2_Class_choose_class_area","2_Class_choose_class_ele"), map)
    }

    fun logAllShareSource(source: String) {
        val map: MutableMap<String, String> = ArrayMap()
        map.put("Share_source", source)
        SpmTracker.trackClick(buildEvent("2_All_share_page", "2_All_share_area","2_All_share_class_ele"), map)
    }
}
