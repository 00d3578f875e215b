/*
 * Requests up to 20 ad items for one placement id through AdTracker and publishes the returned
 * list in adItems for observers.
 */
package com.alvevel.phonics.home.v5.fragment.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.cydevex.ad.model.AdItem
import cn.cydevex.ad.model.AdRequest

import lib.common.ad.AdTracker

class HomeRecommendViewModel : ViewModel() {

    val adItems = MutableLiveData<List<AdItem>>()

    fun loadRecommend(adId: Long) {
        val req = AdRequest.Builder().apply {
            setPlacementNum(20)
            setAdId(adId)
        }.build()
        AdTracker.getInstance().loadAd(req) {
            // Setting value rather than posting needs the main thread, so this expects AdTracker
            // to invoke the callback there.
            adItems.value = it.items
        }
    }
}
