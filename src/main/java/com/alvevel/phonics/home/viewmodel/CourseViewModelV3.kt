/*
 * Fetches the home index endpoint, optionally filtered by a classification id, and turns the
 * returned sections into a flat list of bindable rows that is published through LiveData.
 * loadCourses sends the request; its callback parses the response into HomeModelV4 and passes a
 * Result to a local handler. For each section the handler adds the section title, ads and course
 * rows in that order, and adds the bottom view at the end. Both LiveData values are replaced on
 * every load, including failed loads.
 */
package com.alvevel.phonics.home.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alvevel.phonics.base.network.dispatcher.RequestHandler
import com.alvevel.phonics.base.view.HomeBottomView
import com.alvevel.phonics.base.view.HomeFourAd
import com.alvevel.phonics.base.view.HomeTitleViewV2
import com.alvevel.phonics.base.view.MarginConstants
import com.alvevel.phonics.gsonparsemodel.HomeItemV4
import com.alvevel.phonics.gsonparsemodel.HomeModelV4
import com.alvevel.phonics.home.view.BigPicItemViewV2
import com.alvevel.phonics.home.view.SmallLeftPicItemViewV2
import com.alvevel.phonics.home.view.SmallPicItemViewV2
import com.obvalia.utils.extension.HttpCallback
import com.obvalia.utils.extension.JsonUtils
import com.obvalia.utils.extension.RequestBuilder
import com.obvalia.utils.extension.ResultState
import com.obvalia.widget.recyclerview.BindItem
import com.obvalia.widget.recyclerview.BindItemFactory
import com.google.gson.JsonSyntaxException
import app.http.log.NativeReporter
import kotlin.reflect.KClass
import org.json.JSONObject

class CourseViewModelV3 : ViewModel() {

    /**
     * Replaced with a new list on every load; a failed load publishes an empty list, not null.
     */
    private val courseList = MutableLiveData<List<BindItem>>()
    /**
     * Comes from the first section's more_title, so it becomes null when there are no sections.
     */
    private val moreTitle = MutableLiveData<String?>()

    /**
     * Only sections styled course_list get a title row, and its margin is overwritten with the
     * page margin after toMoreModel builds it.
     */
    private fun addCourseListTitle(item: HomeItemV4, list: ArrayList<BindItem>, position: Int, listSize: Int?) {
        if (item.style != "course_list") {
            return
        }
        val moreModel = item.toMoreModel(0, position, listSize)
        moreModel.margin = MarginConstants.createPageMargin()
        list.add(BindItemFactory.create(moreModel, HomeTitleViewV2::class.java))
    }

    private fun addAdItems(position: Int, item: HomeItemV4, list: ArrayList<BindItem>) {
        val style = item.style
        // Any style outside these four adds nothing, so one section adds at most one ad row.
        if (listOf("one_ad","two_ad","three_ad","four_ad").contains(style)) {
            val adModelList = item.toAdList()
            list.add(BindItemFactory.create(adModelList, HomeFourAd::class.java))
        }
    }

    private  fun addCourseItems(position: Int, item: HomeItemV4, list: ArrayList<BindItem>) {
        if (item.style != "course_list") {
            return
        }
        // Resources without course_list_info are skipped. bigStyle is checked first, so a resource
        // with both flags set gets the big picture view.
        item.resources_list?.forEach { resource ->
            val itemData = resource.course_list_info ?: return@forEach
            list.add(BindItemFactory.create(itemData, when {
                itemData.bigStyle -> BigPicItemViewV2::class.java
                itemData.noPicStyle -> SmallPicItemViewV2::class.java
                else -> SmallLeftPicItemViewV2::class.java
            }))
        }
    }

    fun getCourseList(): MutableLiveData<List<BindItem>> {
        return courseList
    }

    fun getMoreTitle(): MutableLiveData<String?> {
        return moreTitle
    }

    fun loadCourses(classification_id: Long?, isReviewCourse: Boolean?) {
        val path = "/wechat/aibackend/app/index"
        // On failure getOrNull gives null, so no rows are built; the handler still registers the
        // bottom view and publishes the list.
        val handleResult: (Result<HomeModelV4?>) -> Unit = { result ->
            val homeModel = result.getOrNull()
            homeModel?.complateData()
            val itemList = arrayListOf<BindItem>()
            val modelList = homeModel?.modelList
            modelList?.indices?.forEach { i ->
                val item = modelList[i]

                // 复习课不需要分类标题和广告
                if (isReviewCourse == false) {
                    // Runs only when isReviewCourse is exactly false; both null and true skip
                    // titles and ads and keep only course rows.
                    addCourseListTitle(item, itemList, i, homeModel?.modelList?.size)
                    addAdItems(i, item, itemList)
                }

                addCourseItems(i, item, itemList)
            }
            HomeBottomView.register(itemList)

            this.courseList.value = itemList

            // 取第一个数据的more_title
            this.moreTitle.value = modelList?.getOrNull(0)?.more_title

        }
        // filter_id is sent only for a non-null id; otherwise the params are an empty JSON object.
        val params = if (classification_id != null) {
            JsonUtils.toJsonObject("filter_id" to classification_id)
        } else {
            JsonUtils.toJsonObject()
        }
        val handler = RequestHandler()
        val builder = RequestBuilder<ResultState>()
        builder.setPath(path)
        builder.setRequestType(0)
        builder.setParams(params)
        builder.setCallback(object : HttpCallback<ResultState> {
            override fun onResponse(t: ResultState) {
                if (t.isSuccess()) {
                    val modelClass: KClass<*> = HomeModelV4::class
                    if (modelClass == JSONObject::class) {
                        handleResult(Result.success(t.json() as? HomeModelV4))
                    } else if (modelClass == ResultState::class) {
                        handleResult(Result.success((t as Any) as? HomeModelV4))
                    } else {
                        // HomeModelV4 matches neither class above, so the response is parsed with
                        // Gson here.
                        var parseError: JsonSyntaxException? = null
                        var model: HomeModelV4? = null
                        val json = t.json()
                        // A null JSON body skips parsing and leaves model null, so the load ends
                        // as a failure.
                        if (json != null) {
                            // Stores the parse error so it becomes the failure cause below, and
                            // reports the path and error details.
                            val onParseError: (JsonSyntaxException) -> Unit = {
                                parseError = it
                                NativeReporter.report("common", "网络json解析错误，url" + path + ",errMsg" +
                                        parseError?.message + ',' + parseError?.cause)
                            }
                            try {
                                model = JsonUtils.gson().fromJson(json.toString(), HomeModelV4::class.java)
                            } catch (e: JsonSyntaxException) {
                                onParseError(e)
                            }
                        }
                        // A failed parse, or a body that Gson maps to null, gives a failure. The
                        // cause is the parse error when one was caught, otherwise a generic
                        // exception.
                        if (model == null) {
                            handleResult(Result.failure(parseError ?: Exception("")))
                        } else {
                            handleResult(Result.success(model))
                        }
                    }
                } else {
                    // A non-success response is reported with its error message and code, then
                    // passed on as a failure.
                    NativeReporter.report("common", "接口错误，url" + path + ",errMsg" + t.errorMsg() + ",errCode" + t.errorCode())
                    handleResult(Result.failure(Exception(t.errorMsg())))
                }
            }
        })
        builder.setHandler(handler)
        // The result arrives only through the callback, and the handler writes LiveData.value,
        // which must be done on the main thread.
        builder.build().execute()
    }
}
