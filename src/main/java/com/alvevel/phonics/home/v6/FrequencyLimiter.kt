package com.alvevel.phonics.home.v6

import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.dailystats.DailyPlayRecord
import com.alvevel.phonics.aicamera.GsonUtils
import java.util.Calendar

object FrequencyLimiter {

    /**
     * Returns true and records the call when fewer than [Timesmax] calls were recorded today
     * and at least [intervalSeconds] passed since the last one; otherwise returns false.
     */
    fun allowShow(key: String, intervalSeconds: Int, Timesmax: Int) : Boolean {
        var record = GsonUtils.fromJson(AppGlobals.getSharedPreferences().getString(key, null), DailyPlayRecord::class.java)

        if (record == null) {
            record = DailyPlayRecord()
        }

        // Days are compared by day of year only.
        val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        val currentTime = System.currentTimeMillis()

        if (currentDay == record.curDay) {
            // Example: intervalSeconds 60, last shown 10:00:00, called 10:00:30 → 30000 < 60000,
            // so false.
            if (Timesmax <= record.times || currentTime - record.lastTime < intervalSeconds * 1000) {
                return false
            }
        }

        // On a new day the count restarts and the interval check is skipped. A call just after
        // midnight passes even seconds after the last one.
        if (currentDay != record.curDay) {
            record.times = 0
        }

        record.lastTime = currentTime
        record.times += 1
        record.curDay = currentDay

        AppGlobals.getSharedPreferences().edit().putString(key, GsonUtils.toJson(record)).apply()
        return true
    }


}
