/*
 * Builds a one-line diagnostic string for the native scoring SDK once, when the view model is
 * created.
 */
package com.alvevel.phonics.debug.viewmodel

import androidx.databinding.ObservableField
import com.alvevel.phonics.base.banner.FeatureListFetcher
import com.alvevel.phonics.base.banner.MineApi
import com.alvevel.phonics.base.rx.StateProvider
import com.alvevel.phonics.base.viewmodel.BaseViewModel
import com.obvalia.gop.GopManager

class TestNativeScoreViewModel(
    dataManager: MineApi,
    schedulerProvider: StateProvider
) : BaseViewModel<Any>(dataManager, schedulerProvider) {

    val infoField = ObservableField<String>()

    /**
     * Set only here, so a later change to the versions or the feature switch is not shown. The
     * switch prints false when featurelist is null or isOn is not true.
     */
    init {
        infoField.set(
            "sdkVersion:${GopManager.getSdkVersion()},modelVersion:${GopManager.getModelVersion()},switch:${FeatureListFetcher.featurelist?.isOn == true}"
        )
    }
}
