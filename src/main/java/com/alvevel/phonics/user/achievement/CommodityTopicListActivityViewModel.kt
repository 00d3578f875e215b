/*
 * Passes the repository's commodity data to the UI through a MediatorLiveData. On construction it
 * subscribes to the repository's LiveData and forwards each emitted model unchanged, so observers
 * see whatever the repository last published. requestCommodities starts a fetch with an empty
 * callback, so results reach observers only through that subscription.
 */
package com.alvevel.phonics.user.achievement

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.alvevel.phonics.base.gsonparsemodel.CommodityModel
import com.alvevel.commodity.model.CommodityTopicInfo as CommodityItem
import com.alvevel.reading.profile.achievement.AchievementData

class CommodityTopicListActivityViewModel(private val commodityRepository: CommodityRepository) : ViewModel() {
    private val commodityLiveData =
        MediatorLiveData<CommodityModel<AchievementData, CommodityItem?>?>()

    init {
        // MediatorLiveData observes this source only while the mediator itself has an active
        // observer, so nothing is forwarded until a screen observes getCommodityLiveData().
        commodityLiveData.addSource(commodityRepository.liveData()) { commodityModel ->
            dispatchModel(
                commodityLiveData,
                commodityModel
            )
        }
    }

    private  fun dispatchModel(
        liveData: MediatorLiveData<CommodityModel<AchievementData, CommodityItem?>?>,
        data: CommodityModel<AchievementData, CommodityItem?>?
    ) {
        // setValue must run on the main thread; addSource callbacks are delivered there, so the
        // forwarded value can be set directly.
        liveData.value = data
    }

    fun getCommodityLiveData(): MediatorLiveData<CommodityModel<AchievementData, CommodityItem?>?> {
        return commodityLiveData
    }

    fun getCommodityRepository(): CommodityRepository {
        return commodityRepository
    }

    fun requestCommodities(uid: Long) {
        getCommodityRepository().fetchCommodities(uid) {}
    }
}
