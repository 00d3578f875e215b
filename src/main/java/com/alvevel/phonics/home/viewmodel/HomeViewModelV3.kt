/*
 * Loads the home screen and turns it into recycler rows. loadHomeData sends one request, and
 * ModelResponseCallback parses the response into HomeModelV4 and hands it to a local callback.
 * That callback clears the loading flag, builds title, ad and course rows for each model item,
 * appends the bottom rows and publishes the results through LiveData. loadData starts that request
 * together with two bottom ad loads, whose results land in their own LiveData fields.
 */
package com.alvevel.phonics.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alvevel.phonics.base.network.interceptor.RequestFilter
import com.alvevel.phonics.base.ad.BottomAdFetcher
import com.alvevel.phonics.base.ad.HomeAdFetcher
import com.alvevel.phonics.base.gsonparsemodel.HomeBottomAdModel
import com.alvevel.phonics.base.view.HomeBottomView
import com.alvevel.phonics.base.view.HomeFourAd
import com.alvevel.phonics.base.view.HomeTitleViewV2
import lib.base.view.ViewUtils
import com.alvevel.phonics.data.DataSourceV3
import com.alvevel.phonics.gsonparsemodel.HomeItemV4
import com.alvevel.phonics.gsonparsemodel.HomeModelV4
import com.alvevel.phonics.home.view.BigPicItemViewV2
import com.alvevel.phonics.home.view.BottomAdInfo
import com.alvevel.phonics.home.view.SmallLeftPicItemViewV2
import com.alvevel.phonics.home.view.SmallPicItemViewV2
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.NetRequest
import com.obvalia.widget.recyclerview.RecyclerItem
import com.obvalia.widget.recyclerview.RecyclerItemFactory

class HomeViewModelV3(
    private val dataSourceV3: DataSourceV3
) : ViewModel() {

    /**
     * Holds the raw model items, or null when the response failed or had no list. It is set before
     * the rows are built.
     */
    val homeItemsLiveData = MutableLiveData<List<HomeItemV4>>()
    val itemsLiveData = MutableLiveData<List<RecyclerItem>>()
    val titleLiveData = MutableLiveData<String>()
    val bottomAdLiveData = MutableLiveData<BottomAdInfo>()
    /**
     * True from the start of the request until the callback runs, whether the request succeeded or
     * failed.
     */
    val loadingLiveData = MutableLiveData<Boolean>()
    val bottomAdModelLiveData = MutableLiveData<HomeBottomAdModel>()

    private fun addAdItem(index: Int, v: HomeItemV4, list: ArrayList<RecyclerItem>) {
        // Only these four style strings add an ad row; any other style adds nothing here.
        if (setOf("one_ad", "two_ad", "three_ad", "four_ad").contains(v.style)) {
            list.add(RecyclerItemFactory.create(v.toAdList(), HomeFourAd::class.java))
        }
    }

    private fun addCourseListTitle(
        v: HomeItemV4,
        list: ArrayList<RecyclerItem>,
        i: Int,
        size: Int?
    ) {
        if (v.style == "course_list") {
            // Passes the item's position and the total item count. In a three-item list, the
            // second item's title gets i = 1 and size = 3.
            val moreModel = v.toMoreModel(0, i, size)
            moreModel.margin = ViewUtils.defaultMargin()
            list.add(RecyclerItemFactory.create(moreModel, HomeTitleViewV2::class.java))
        }
    }

    /**
     * With compact set to true or null, titles and ad rows are skipped, because the loop checks
     * compact == false. Only course rows and bottom rows are built in that case.
     */
    private fun loadHomeData(filterId: Long? = null, compact: Boolean? = false) {
        loadingLiveData.value = true
        // On failure v is null, so the items are published as null, the list holds only bottom
        // rows and the title is null.
        val callback = { object1: Result<Any?> ->
            loadingLiveData.value = false
            val v = object1.getOrNull() as HomeModelV4?
            v?.complateData()
            homeItemsLiveData.value = v?.modelList
            val list = arrayListOf<RecyclerItem>()
            v?.modelList?.let {
                // Example, not compact: [course_list with two resources, two_ad] gives a title,
                // two course rows and one ad row. Compact gives just the two course rows. Bottom
                // rows follow in both cases.
                for (i in 0 until it.size) {
                    val item = it[i]
                    if (compact == false) {
                        addCourseListTitle(item, list, i, v.modelList?.size)
                        addAdItem(i, item, list)
                    }
                    // Course rows come only from course_list items. Resources without
                    // course_list_info are skipped.
                    if (item.style == "course_list") {
                        item.resources_list?.forEach {
                            it.course_list_info?.let {
                                list.add(
                                    RecyclerItemFactory.create(
                                        it, when {
                                            // bigStyle wins over noPicStyle when both are set;
                                            // neither flag gives the left-picture layout.
                                            it.bigStyle -> BigPicItemViewV2::class.java
                                            it.noPicStyle -> SmallPicItemViewV2::class.java
                                            else -> SmallLeftPicItemViewV2::class.java
                                        }
                                    )
                                )
                            }
                        }
                    }
                }
            }
            HomeBottomView.helper.addBottomItems(list)
            itemsLiveData.value = list
            titleLiveData.value = v?.modelList?.getOrNull(0)?.more_title
        }
        // Without a filterId the request sends an empty JSON object; loadData always takes this
        // path.
        val params = filterId?.let {
            JsonUtils.jsonOf(
                "filter_id" to filterId,
            )
        } ?: kotlin.run {
            JsonUtils.jsonOf()
        }
        val url = "/wechat/aibackend/app/index"
        // The request is built and sent at once. The response reaches callback through
        // ModelResponseCallback, which logs failures together with this url.
        RequestFilter().let { interceptor ->
                NetRequest().apply {
                url(url)
                method(0)
                params(params)
                this.callback(ModelResponseCallback(callback, url))
                interceptor(interceptor)
            }

        }.build().send()
    }

    fun loadData() {
        loadHomeData()

        // Runs independently of the home request, and its result is stored even when it is null
        // after a failure.
        dataSourceV3.loadBottomAd {
            bottomAdModelLiveData.value = it.getOrNull() as HomeBottomAdModel?
        }

        // The bottom ad combines the first fetch's title and subtitle with the list from the second fetch
        HomeAdFetcher().load { BottomAdFetcher().load(BottomAdSetter(this@HomeViewModelV3, it)) }
    }
}
