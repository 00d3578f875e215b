/*
 * Gives the channel name, or "" when there is no channel info or channel, and a check that always
 * returns false.
 */
package com.alvevel.phonics.base.utils

import android.content.Context
import com.obvalia.utils.AccountManager

object AppInfo {
    /**
     * 获取应用渠道名
     */
    fun getAppChannel() = AccountManager.getChannelInfo()?.channel ?: ""

    fun isEnabled(context: Context): Boolean {
        return false
    }
}
