/*
 * Publishes bottom ad state to the view model. Title and subtitle come from the held ad result,
 * and the item list comes from the result passed to invoke. A failed result gives null fields.
 */
package com.alvevel.phonics.home.viewmodel

import com.alvevel.phonics.base.ad.AdData
import com.alvevel.phonics.home.view.BottomAdInfo

class BottomAdSetter(
    private val viewModel: HomeViewModelV3,
    private val adData: Result<Any?>
): Function1<Result<Any?>, Unit> {
    override fun invoke(r: Result<Any?>) {
        viewModel.bottomAdLiveData.value = BottomAdInfo((adData.getOrNull() as AdData?)?.title(),
            (adData.getOrNull() as AdData?)?.subtitle(),
            r.getOrNull() as List<Any>?)
    }
}
