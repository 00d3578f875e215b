package com.alvevel.phonics.base.util

import android.text.TextUtils
import com.obvalia.utils.AccountManager

/**
 * Facts about this build of the app.
 */
object PkgUtil {
    /**
     * Whether the app was installed from the OPPO store channel.
     */
    @JvmStatic
    fun isOppoChannel(): Boolean {
        return TextUtils.equals(AccountManager.appInfo().channel(), "oppo")
    }
}
