package com.alvevel.phonics.app

import com.alvevel.phonics.base.banner.BuyStatusCache
import com.obvalia.account.sdk.SdkInitializer

/**
 * Start-up state that screens read after the Application has started.
 */
object AppBootstrap {
    /**
     * True once AppController has initialised the account SDK; device ids are read only after that.
     */
    val isSdkInitialized: Boolean
        get() = SdkInitializer.isInitialized()

    /**
     * Creates the purchase-status cache: it restores the stored status and starts a refresh.
     */
    @JvmStatic
    fun initBuyStatusSync() {
        BuyStatusCache.buyStatus
    }
}
