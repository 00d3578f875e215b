package com.alvevel.phonics

import com.alvevel.phonics.base.contract.FeatureFlags

/**
 * The app's feature switches: sharing off (as the app's share config, AppShareConfig), debug off
 * (as the start sets it), pay, cache and ads on.
 */
class AppSettings : FeatureFlags {
    override fun isShareEnabled(): Boolean = false

    override fun isPayEnabled(): Boolean = true

    override fun isDebugEnabled(): Boolean = false

    override fun isCacheEnabled(): Boolean = true

    override fun isAdEnabled(): Boolean = true
}
