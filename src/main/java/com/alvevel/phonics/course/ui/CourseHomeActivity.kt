/*
 * Shows one course's home page, identified by the course id string passed in the launching intent.
 * Every resume fetches the course home data, then asks for three ads in one batch, and rebuilds a
 * recycler list from a header item plus items that each hold two topics. The list is rebuilt only
 * once both homeData and mainAd are set. So on the first load it appears after the ads arrive, or
 * after an empty AdInfo stands in when the response has no positionId. A scroll listener adds up
 * scroll deltas to fade in the title bar, and onResume/onPause send view and leave reports timed
 * by startTime.
 */
package com.alvevel.phonics.course.ui

import android.view.View
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.CommonUtils
import app.analytics.ReportManager
import app.media.AdViewBinder
import app.media.ScreenUtils2
import cn.cydevex.ad.model.AdInfo
import cn.cydevex.ad.model.AdRequest
import com.alvevel.business.recycler.BaseRecyclerAdapter
import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.base.BaseUIActivity
import com.alvevel.phonics.base.bridge.AlbumListCallback
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.view.NormalAdView
import com.alvevel.phonics.base.view.NormalItemDecoration
import com.alvevel.phonics.base.view.NormalLoadingEmptyView
import com.alvevel.phonics.base.view.TransTitleBar
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.ui.adapter.CourHomeTopItem
import com.alvevel.phonics.course.ui.adapter.CourseTopicPairAdapter
import com.alvevel.phonics.course.ui.model.CourseHomeResponse
import com.alvevel.phonics.course.ui.model.CourseIdInfo
import com.google.gson.Gson
import com.obvalia.daltenix.playlist.controller.PlaylistPlayer
import lib.common.ad.AdTracker
import org.json.JSONObject

class CourseHomeActivity : BaseUIActivity() {

    companion object CourseHomeLauncher {
        /**
         * Extra key for the course id: start writes it, and fetchCourseHome, onResume and onPause
         * read it back.
         */
        private val courseIdKey = "KEY_ID_STR"

        fun getExtraKey(): String {
            return courseIdKey
        }

        /**
         * Does nothing when either the context or the id is null, so no screen opens without an
         * id.
         */
        fun start(context: Context?, courseIdStr: String?) {
            if (context == null || courseIdStr == null) {
                return
            }
            val intent = Intent(context, CourseHomeActivity::class.java)
            intent.putExtra(getExtraKey(), courseIdStr)
            context.startActivity(intent)
        }
    }

    /**
     * Set in onResume and read in onPause to report how long the page stayed in front.
     */
    var startTime = 0L
        private set

    /**
     * Kept so that updateList can be run again when the ads finish loading after the data.
     */
    private var homeData: CourseHomeResponse.CourseDetail? = null

    override fun getLayoutId(): Int {
        return CourseLayouts.activity_course_home_new
    }

    private var mainAd:AdInfo? = null
    private var secondAd:AdInfo? = null

    /**
     * The float and bottom ad ids depend on whether the product environment is active.
     */
    private val floatAdId = if (NetworkConfig.isProductEnv()) 1215222L else 1125057L
    private val bottomAdId = if (NetworkConfig.isProductEnv()) 1260222L else 1125058L

    override fun initViews() {
        AdViewBinder.setImmersive(this)
        findViewById<RecyclerView>(CourseViewIds.recView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(CourseViewIds.recView).adapter = adapter
        findViewById<RecyclerView>(CourseViewIds.recView).addItemDecoration(NormalItemDecoration(bottom = 70))
        findViewById<NormalLoadingEmptyView>(CourseViewIds.vEmpty).showLoading()
        findViewById<NormalLoadingEmptyView>(CourseViewIds.vEmpty).refreshListener = View.OnClickListener {
            fetchCourseHome()
        }

        findViewById<TransTitleBar>(CourseViewIds.vTitleBar).setBackgroundResource(0)
        findViewById<TransTitleBar>(CourseViewIds.vTitleBar).setDarkProgress(this, 0f)


        // Header height scales the 164-per-375 design ratio by the screen width, e.g. a 750 px
        // wide screen gives 328 px.
        val recHeaderHeight = ScreenUtils2.getScreenWidth(this) / 375f * 164
        findViewById<RecyclerView>(CourseViewIds.recView).setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollY = scrollY + dy
                // Progress is rounded to two decimals and is not clamped, e.g. scrollY 100 over
                // 328 gives 30.49, rounded to 30, so 0.30.
                val scale = Math.round(scrollY * 100f / recHeaderHeight) / 100f
                findViewById<TransTitleBar>(CourseViewIds.vTitleBar).setDarkProgress(this@CourseHomeActivity, scale)
            }
        })


    }

    /**
     * Property initializers run at construction, so this adapter exists before initViews attaches
     * it.
     */
    private val adapter = BaseRecyclerAdapter<RecyclerItem<*>>()

    private var scrollY = 0

    fun fetchCourseHome(fromCache: Boolean = false) {

        val requestId = CourseIdInfo()
        // A missing extra sends an empty id string rather than aborting the request.
        requestId.courseIdS = intent?.getStringExtra(courseIdKey) ?: ""

        val callback = object : AlbumListCallback<CourseHomeResponse>() {
            override fun onError(errorCode: Int, errorMessage: String?) {
                findViewById<NormalLoadingEmptyView>(CourseViewIds.vEmpty).showError(errorMessage)
            }

            override fun onSuccess(response: CourseHomeResponse?) {
                homeData = response?.detail
                // Marks the data with the fromCache argument; every call in this class uses the
                // default false.
                homeData?.loaded = fromCache

                // On the first load mainAd is still null, so this returns early. On later resumes
                // it rebuilds with the previous ads right away.
                updateList()
                findViewById<NormalLoadingEmptyView>(CourseViewIds.vEmpty).hideForever()
                // Ads are requested only when the response carries a positionId. Without one,
                // an empty mainAd is used so the list is still built.
                homeData?.positionId?.let { loadAds(it.toLong()) } ?: run {
                    mainAd = mainAd ?: AdInfo()
                    updateList()
                }
            }
        }

        // The request body is CourseIdInfo serialized by Gson, then parsed into a JSONObject.
        NetworkConfig.createRequestWithTag(this,
            "/thunnusapi-a/app/course/homepage/get",
            JSONObject(Gson().toJson(requestId)), callback)

    }

    /**
     * Batches the position ad (type 4) with the float and bottom ads (type 1). Missing results
     * fall back to an empty AdInfo, so updateList can still build the list.
     */
    private fun loadAds(id1:Long) {

        val param = arrayOf(AdRequest.Builder().apply {
            setType(4)
            setAdId(id1)
        }.build(),AdRequest.Builder().apply {
            setType(1)
            setAdId(floatAdId)
        }.build(),
        AdRequest.Builder().apply {
            setType(1)
            setAdId(bottomAdId)
        }.build())

        AdTracker.getInstance().loadAds(param) { map ->
            mainAd = map[id1] ?: AdInfo()
            secondAd = map[floatAdId] ?: AdInfo()
            updateList()

            // The bottom ad view gets the first item, or null when that ad returned nothing.
            findViewById<NormalAdView>(CourseViewIds.vAdBottom).setData(map[bottomAdId]?.adItems?.getOrNull(0))
        }

    }

    /**
     * Needs both homeData and mainAd; secondAd may still be null and is passed through as is.
     */
    private fun updateList() {
        val main = mainAd
        val data = homeData
        val second = secondAd
        if (main == null || data == null) {
            return
        }
        val list = ArrayList<RecyclerItem<*>>()

        list.add(CourHomeTopItem(data, main, second))

        // Despite the name, this is the topic count. The loop steps by two, e.g. 5 topics give
        // pairs (0,1), (2,3), (4,null), and only index 4 satisfies 3 <= index, which marks it as
        // the last pair.
        val pairCount = data.topicList?.size ?: 0

        var index = 0
        while (index < pairCount) {
            val first = data.topicList?.getOrNull(index)
            val second = data.topicList?.getOrNull(index + 1)
            list.add(CourseTopicPairAdapter(first, second, pairCount - 2 <= index))
            index += 2
        }

        // runCatching swallows a color string that Color.parseColor rejects, leaving the
        // background unchanged.
        runCatching {
            // Prefer the header image color, fall back to the header background color
            val color = data.courseHeaderImgV2?.iphone?.backColor.let {
                // A null or empty header-image color falls back to courseHeaderImgBackColor. If
                // that is null too, the default literal below is used.
                if (TextUtils.isEmpty(it)) {
                    data.courseHeaderImgBackColor
                } else {
                    it
                }
            }
            findViewById<LinearLayout>(CourseViewIds.vRoot).setBackgroundColor(Color.parseColor(color ?: "#FFF8C5"))
        }

        adapter.replaceItems(list,true)
    }

    /**
     * Sends the leave event with the elapsed milliseconds since the matching onResume.
     */
    override fun onPause() {
        super.onPause()

        // 新课标英语系统课首页V1.0_新课标课程首页_离开
        val map =
            CommonUtils.buildJson("Ts", System.currentTimeMillis() - startTime, "course_ID",
                intent?.getStringExtra(courseIdKey) ?: "",
                "third_party_analytics_name", "新课标英语系统课首页V1.0_新课标课程首页_离开")
        ReportManager.reportManual(this, false,
            7, map, "3.2_A3550619_page.2_Default_area.2_A3370492_ele")
    }

    override fun onResume() {
        super.onResume()

        // Data is fetched again on every resume, not only when the screen is created.
        fetchCourseHome()

        // Pauses the shared playlist player whenever this page comes to the front.
        PlaylistPlayer.getInstance().pause()

        startTime = System.currentTimeMillis()

        // 新课标英语系统课首页V1.0_新课标课程首页曝光
        val map =
            CommonUtils.buildJson("course_ID",
                intent?.getStringExtra(courseIdKey) ?: "", "refer_url", "",
                "third_party_analytics_name", "新课标英语系统课首页V1.0_新课标课程首页曝光")
        ReportManager.reportManual(this, false,
            1, map, "3.2_A3550619_page.2_Default_area.2_A3370491_ele")
    }

}
