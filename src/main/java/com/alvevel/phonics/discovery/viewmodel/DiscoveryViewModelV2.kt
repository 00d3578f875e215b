/*
 * Loads the discovery page and turns it into a flat list of recycler bind items published through
 * liveData. requestPage sends the request, parses the JSON into a DiscoveryModel inside the HTTP
 * callback and hands a Result to onLoaded. onLoaded calls buildItems, registers a non-null list
 * with HomeBottomView and sets liveData. buildItems maps each module to an optional title row
 * followed by one content row chosen by the module's style.
 */
package com.alvevel.phonics.discovery.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.alvevel.phonics.base.view.HomeBottomView
import com.alvevel.phonics.base.view.HomeFourAd
import com.alvevel.phonics.base.view.HomeTitleViewV2
import com.alvevel.phonics.base.view.MarginConstants
import com.alvevel.phonics.discovery.gsonparsemodel.DiscoveryModel
import com.alvevel.phonics.discovery.view.OneShowsView
import com.alvevel.phonics.discovery.view.ThreeShowsView
import com.alvevel.phonics.discovery.view.TwoShowsView
import com.google.gson.JsonSyntaxException
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState
import com.obvalia.widget.recyclerview.BindItem
import com.obvalia.widget.recyclerview.BindItemFactory
import app.http.log.NativeReporter

class DiscoveryViewModelV2 : ViewModel() {

    /**
     * Holds null after any failure or an empty page, and the built rows otherwise.
     */
    val liveData = MutableLiveData<List<BindItem>?>()

    private fun buildItems(model: DiscoveryModel?): List<BindItem>? {
        if (model == null) {
            return null
        }
        val models = model.modelList
        // A null or empty module list yields null rather than an empty list, so observers see the
        // same value as for a failed request.
        if (models.isNullOrEmpty()) {
            return null
        }
        // completeData runs only on a non-empty model and before the list is walked again; each
        // module's index and the list size are passed to toMoreModel.
        model.completeData()
        // flatMapIndexed concatenates the rows of every module; for modules [one_shows, two_ad]
        // the result is title, OneShowsView, HomeFourAd, three rows in all.
        return model.modelList!!.flatMapIndexed { index, item ->
            mutableListOf<BindItem>().also { list ->
                val more = item.toMoreModel(item, index, model.modelList!!.size)
                more.margin = MarginConstants.createPageMargin()
                // Ad styles get no title row.
                if (!setOf("one_ad", "two_ad", "three_ad", "four_ad").contains(item.style)) {
                    list.add(BindItemFactory.create(more, HomeTitleViewV2::class.java))
                }
                // Styles not listed below fall back to an ad row built from toAdList, so an
                // unknown style still produces one content row.
                list.add(
                    when (item.style) {
                        in setOf("one_ad", "two_ad", "three_ad", "four_ad") ->
                            BindItemFactory.create(item.toAdList(), HomeFourAd::class.java)

                        "one_shows" -> BindItemFactory.create(
                            item.resources_list,
                            OneShowsView::class.java
                        )

                        "two_shows" -> BindItemFactory.create(
                            item.resources_list,
                            TwoShowsView::class.java
                        )

                        "three_shows" -> BindItemFactory.create(
                            item.resources_list,
                            ThreeShowsView::class.java
                        )

                        else -> BindItemFactory.create(
                            item.toAdList(),
                            HomeFourAd::class.java
                        )
                    }
                )
            }
        }
    }

    fun requestPage() {
        val path = "/wechat/aibackend/app/find/page"
        // Failures reach buildItems as null and set liveData to null, while HomeBottomView
        // registration runs only for a non-null list.
        val onLoaded: (Result<DiscoveryModel>) -> Unit = {
            val list = buildItems(it.getOrNull())
            list?.let { list ->
                HomeBottomView.register(list as MutableList<BindItem>)
            }
            liveData.value = list
        }
        val handler = RequestHandler()
        val builder = RequestBuilder<ResultState>()
        builder.setUrl(path)
        builder.setMethod(0)
        builder.setParams(null)
        // Parses the response into a DiscoveryModel; parse and request errors are logged and passed on as failures
        builder.setCallback(object : HttpCallback<ResultState> {
            override fun onResult(t: ResultState) {
                if (t.isSuccess()) {
                    // error stays null when the result carries no json, so that case fails with an
                    // empty-message Exception.
                    var error: JsonSyntaxException? = null
                    var model: DiscoveryModel? = null
                    val json = t.json()
                    if (json != null) {
                        try {
                            model = JsonUtils.getGson().fromJson(json.toString(), DiscoveryModel::class.java)
                        } catch (e: JsonSyntaxException) {
                            error = e
                            NativeReporter.log(
                                "common",
                                "\u7f51\u7edcjson\u89e3\u6790\u9519\u8bef\uff0curl$path,errMsg${e.message},${e.cause}"
                            )
                        }
                    }
                    // model is null when json was absent, parsing threw, or Gson returned nothing.
                    if (model == null) {
                        onLoaded(Result.failure(error ?: Exception("")))
                    } else {
                        onLoaded(Result.success(model))
                    }
                } else {
                    // A non-success result is logged with its message and code, and its message
                    // becomes the failure's exception.
                    NativeReporter.log(
                        "common",
                        "\u63a5\u53e3\u9519\u8bef\uff0curl$path,errMsg${t.errMsg()},errCode${t.errCode()}"
                    )
                    onLoaded(Result.failure(Exception(t.errMsg())))
                }
            }
        })
        builder.setHandler(handler)
        // The request starts last, after the callback and handler are set.
        builder.build().execute()
    }
}
