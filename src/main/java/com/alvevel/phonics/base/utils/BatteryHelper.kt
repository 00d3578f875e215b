/*
 * Reads the sticky battery broadcast and reduces it to a charge fraction plus a small status code
 * from getChargeStatus.
 */
package com.alvevel.phonics.base.utils

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

object BatteryHelper {
    /**
     * 获取当前电池电量和状态
     * @return 电量比例(0-1, 0是没电，1是充满电)和充电状态
     */
    fun getBatteryState(context: Context): Pair<Float, Int> {
        // A null receiver only fetches the last sticky ACTION_BATTERY_CHANGED intent and registers
        // nothing.
        val intent = context.registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        val level = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = intent?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1
        // Level 45 and scale 100 give 0.45; a null intent gives -0f.
        val levelFactor = intent?.let {
            level.toFloat() / scale.toFloat()
        } ?: -0f

        return Pair(
            levelFactor,
            getChargeStatus(intent)
        )
    }

    fun getChargeStatus(battery: Intent?): Int {
        //获取电池的状态:charging 充电状态 discharging 放电状态
        //full 充满 not charging 未充电状态
        val status = battery?.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
        // Returns 2 for charging, 3 for full, 1 for discharging or not charging, and 0 for
        // unknown, any other status or a null intent.
        return when(status) {
            BatteryManager.BATTERY_STATUS_CHARGING -> 2             // 充电
            BatteryManager.BATTERY_STATUS_FULL -> 3                 // 充满电
            BatteryManager.BATTERY_STATUS_NOT_CHARGING,
            BatteryManager.BATTERY_STATUS_DISCHARGING -> 1          // 放电或未充电
            else -> 0
        }
    }

}
