/*
 * Loads every home screen ad slot and exposes each result as LiveData for the home UI. loadAds
 * sends one batched AdTracker request, and its callback onAdsLoaded splits the result map by
 * position id into the fields. loadAds may then query banner position 2002, and it always fetches
 * cold-boot ads. Both of those can also write clickUrl, so whichever callback arrives last decides
 * its value. loadDialog fills dialogData separately from SalePopupLoader.
 */
package com.alvevel.phonics.home.v5.viewmodel

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.cydevex.ad.model.AdItem
import cn.cydevex.ad.model.AdInfo
import cn.cydevex.ad.model.AdRequest

import com.alvevel.phonics.app.AdRecommendSwitch
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.base.banner.AdRepository
import com.alvevel.phonics.base.banner.BannerPositionLoader
import com.alvevel.phonics.base.bridge.AlbumListCallback
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.ad.AdLinkData
import com.alvevel.phonics.base.ad.AdResponse
import com.alvevel.phonics.base.config.OnlineConfig
import com.alvevel.phonics.home.v5.HomeAdvertise2
import com.alvevel.phonics.home.v5.HomeOrder
import com.alvevel.phonics.home.v5.SalePopupLoader
import com.alvevel.phonics.home.v6.FrequencyLimiter

import lib.common.ad.AdTracker

import java.util.Arrays

class HomeAdViewModel : ViewModel() {

    val bannerData = MutableLiveData<HomeAdvertise2>()
    val launchAd = MutableLiveData<AdItem?>()
    /**
     * Written from three places: the first-open item, banner position 2002, and cold-boot entries
     * whose adType is not 0.
     */
    val clickUrl = MutableLiveData<String?>()
    val trialRecommend = MutableLiveData<AdItem?>()
    val navRecommend = MutableLiveData<AdItem?>()
    val dialogData = MutableLiveData<HomeOrder?>()

    /**
     * Uses the same AdPositionIds lookups as loadAds, so a slot that is missing from the map or
     * has a null AdInfo yields null. The jingang list is dropped when the recommend switch is off,
     * but the banner list is kept.
     */
    private fun onAdsLoaded(ad: Map<Long, AdInfo?>) {
        val finalBanner = ad[AdPositionIds.getAdId("HOME_BANNER")]?.items
        val finalJingang =
            if (AdRecommendSwitch.INSTANCE.isAdRecommendEnabled()) {
                ad[AdPositionIds.getAdId("HOME_JINGANG")]?.items
            } else {
                null
            }
        bannerData.value = HomeAdvertise2(finalBanner, finalJingang)

        // Each single-slot field takes only the first item, or null when the list is empty.
        trialRecommend.value = ad[AdPositionIds.getAdId("TRIAL_RECOMMEND")]?.items?.getOrNull(0)
        navRecommend.value = ad[AdPositionIds.getAdId("NAV_RECOMMEND")]?.items?.getOrNull(0)
        popupAd.value = ad[AdPositionIds.getAdId("MAIN_POPUP_UP")]?.items?.getOrNull(0)

        // 首页启动广告
        if (AdRecommendSwitch.INSTANCE.isAdRecommendEnabled()) {
            // runCatching swallows failures in the two reads. If the count parses but the seconds
            // value does not, the parsed count is kept with 10 seconds. If the seconds key is
            // absent, the config fallback of 601 applies.
            var launchAdTimes = 3
            var launchAdSeconds = 10
            runCatching {
                launchAdTimes = OnlineConfig.getInstance().getString("home_launch_ad_count", "3").toInt()
                launchAdSeconds = OnlineConfig.getInstance().getString("home_launch_ad_second", "601").toInt()
            }
            val curAdKey = "T_CONFIG_HOME_FIRST_OPEN_T"
            // When is_home_jump_ad_old removed this request, the map has no first-open entry and
            // nothing is written.
            if (FrequencyLimiter.allowShow(curAdKey, launchAdSeconds, launchAdTimes)) {
                val aktTrackItem = ad[AdPositionIds.getAdId("FIRST_OPEN_URL")]?.items?.getOrNull(0)
                aktTrackItem?.let {
                    clickUrl.value = it.click_url
                    // The shown report is sent as soon as the URL is stored, independent of any
                    // later use by the UI.
                    AdTracker.getInstance().reportAdShown(it)
                }
            }
        }
    }

    fun loadAds() {
        // TextUtils.equals accepts null, so a missing config value counts as false.
        val removeJumpAd = TextUtils.equals(
            AppGlobals.getBaseConfig().getString("is_home_jump_ad_old"), "1")
        // Declared var so it can be replaced by the shortened copy below. It asks for 10 banners,
        // 4 jingang items and 1 item for each other slot.
        var homeAdRequests = arrayOf(
            AdRequest.Builder().apply {
                setPlacementNum(10)
                setAdId(AdPositionIds.getAdId("HOME_BANNER"))
            }.build(),
            AdRequest.Builder().apply {
                setPlacementNum(4)
                setAdId(AdPositionIds.getAdId("HOME_JINGANG"))
            }.build(),
            AdRequest.Builder().apply {
                setPlacementNum(1)
                setAdId(AdPositionIds.getAdId("TRIAL_RECOMMEND"))
            }.build(),
            AdRequest.Builder().apply {
                setPlacementNum(1)
                setAdId(AdPositionIds.getAdId("NAV_RECOMMEND"))
            }.build(),
            AdRequest.Builder().apply {
                setPlacementNum(1)
                setAdId(AdPositionIds.getAdId("MAIN_POPUP_UP"))
            }.build(),
            AdRequest.Builder().apply {
                setPlacementNum(1)
                setAdId(AdPositionIds.getAdId("FIRST_OPEN_URL"))
            }.build()
        )
        // Truncating to 5 works only while FIRST_OPEN_URL stays last in the array above.
        // Reordering the array would drop a different placement.
        if (removeJumpAd) {
            // 去掉最后的 FIRST_OPEN_URL 请求
            homeAdRequests = Arrays.copyOf(homeAdRequests, 5)
        }
        AdTracker.getInstance().loadAds(
            homeAdRequests
        ) { ad -> onAdsLoaded(ad) }

        if (removeJumpAd) {
            val pids = arrayListOf(2002)
            BannerPositionLoader().loadBannerPositions(pids) {
                val data = it.getOrNull()
                val adDataList: MutableList<AdLinkData>? = data?.get(2002)
                // any() on a null list gives null, so covered is true only for a non-empty list.
                // An empty or failed result leaves clickUrl untouched. A non-empty result with the
                // switch off sets clickUrl to null.
                val covered = adDataList?.any()
                if (covered == true) {
                    val link = if (AdRecommendSwitch.INSTANCE.isAdRecommendEnabled() && adDataList != null) {
                        adDataList[0]?.route
                    } else {
                        null
                    }
                    clickUrl.value = link
                }
            }
        }


        // Same pair of ids as AdPositionIds MAIN_DLG, written inline.
        val dlgId = if (NetworkConfig.isProductEnv()) {
            1260156L
        } else {
            1125021L
        }
        AdRepository.fetchColdBootAds(dlgId,true,
            object : AlbumListCallback<AdResponse>() {
                override fun onSuccess(adResponse: AdResponse?) {
                    val items = adResponse?.entity?.adItems
                    if (items != null) {
                        for (adItem in items) {
                            // Entries with adType 0 set launchAd, and every other entry overwrites
                            // clickUrl. With several non-zero entries, the last one's URL remains.
                            if (adItem.adType == 0) {
                                launchAd.value = adItem.items?.getOrNull(0)
                            } else {
                                clickUrl.value  = adItem.items?.getOrNull(0)?.click_url
                            }
                        }
                    }
                }

                override fun onError(errId: Int, errString: String?) {
                    // Only launchAd is cleared on error, so clickUrl keeps whatever an earlier
                    // callback set.
                    launchAd.value = null
                }
            })
    }

    /**
     * getOrNull turns a failed Result into null, so observers see null rather than an error.
     */
    fun loadDialog() {
        SalePopupLoader().requestPopup {
            dialogData.value = it.getOrNull()
        }
    }

    /**
     * Declared after the methods but initialized during construction, before any method can run,
     * so onAdsLoaded can write it.
     */
    val popupAd = MutableLiveData<AdItem?>()
}
