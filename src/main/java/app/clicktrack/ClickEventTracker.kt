/*
 * Wraps the page, block and element IDs into an SPM record, writes a debug log line, and then
 * reports the record as a click event along with the optional extra map.
 */
package app.clicktrack

import android.util.Log
import app.analytics.event.EventType
import network.tracking.SpmInfoBuilders
import network.tracking.SpmTracker

class ClickEventTracker {
    companion object {
        fun logClick(
            pageID: String,
            blockId: String,
            eleId: String,
            ext: Map<String, String>?
        ) {
            val spmInfo = SpmInfoBuilders.SpmInfoBuilder()
                .setPageId(pageID)
                .setBlockId(blockId)
                .setElementId(eleId)
                .build()
            Log.d(
                "ceshi",
                "ClickEvent--pageID为" + pageID + "---blockId为" + blockId + "---eleId为" + eleId + "------ext参数为"+ (ext?.toString() ?: "")
            )
            SpmTracker.trackEvent(EventType.CLICK, spmInfo, ext)
        }
    }
}
