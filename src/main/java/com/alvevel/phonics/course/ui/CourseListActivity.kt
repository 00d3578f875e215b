/*
 * Hosts a two-tab course screen: the first tab is a CourseWeekPlanFragment and the second comes
 * from CourseListFragment.newInstance. Each resume reloads the schedule, teacher comment,
 * go-course entry, floating icon and bottom ad, and logs a page event. Each loader fills its own
 * view from an asynchronous callback, so they don't depend on one another's order. A tab-selected
 * event message sends the pager back to the first page.
 */
package com.alvevel.phonics.course.ui

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.cydevex.ad.model.AdRequest
import com.alvevel.phonics.base.BaseUIActivity
import com.alvevel.phonics.base.banner.BannerPositionLoader
import com.alvevel.phonics.base.bridge.AlbumListCallback
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.ad.AdLinkData
import com.alvevel.phonics.base.extension.isPad
import com.alvevel.phonics.base.track.EventTracker
import infra.common.image.load.ImageLoader2
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.base.utils.StatusBarUtils
import com.alvevel.phonics.base.view.AiTabLayout
import com.alvevel.phonics.base.view.NormalAdView
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.data.BannerResponse
import com.alvevel.phonics.course.data.PositionRequest
import com.alvevel.phonics.course.ui.fragment.CourseListFragment
import com.alvevel.phonics.course.ui.fragment.CourseWeekPlanFragment
import com.alvevel.phonics.course.ui.view.TeacherCommentView
import com.alvevel.phonics.course.view.ClassScheduleView
import com.alvevel.phonics.course.view.CourseGoCourseView
import com.google.gson.Gson
import com.obvalia.utils.AppUtils
import com.obvalia.utils.EventMessage
import com.obvalia.utils.extension.dpToPx
import lib.common.ad.AdTracker
import me.jessyan.autosize.internal.CancelAdapt
import org.json.JSONObject

/**
 * CancelAdapt opts this screen out of the AutoSize screen adaptation.
 */
open class CourseListActivity : BaseUIActivity(), CancelAdapt {
    override fun getLayoutId(): Int {
        return CourseLayouts.activity_course_list
    }

    override fun initViews() {
        if (StatusBarUtils.isImmersiveEnabled()) {
            window.statusBarColor = Color.TRANSPARENT
        }
        findViewById<AiTabLayout>(CourseViewIds.vTabHeader).setupWithViewPager(findViewById<ViewPager>(CourseViewIds.vPager))
        // With only two pages, a limit of 3 keeps both fragments alive.
        findViewById<ViewPager>(CourseViewIds.vPager).offscreenPageLimit = 3
        findViewById<ViewPager>(CourseViewIds.vPager).adapter = CourseListPagerAdapter(supportFragmentManager)
    }

    override fun onEventMainThread(msg:EventMessage?) {
        super.onEventMainThread(msg)

        // Any EVENT_TAB_SELECTED message resets the pager to its first tab.
        if (msg?.type == CourseEvent.EVENT_TAB_SELECTED) {
            findViewById<ViewPager>(CourseViewIds.vPager).currentItem = 0
        }
    }

    private inner class CourseListPagerAdapter : FragmentPagerAdapter {

        constructor(fg:FragmentManager):super(fg) {

        }

        /**
         * Position 0 builds the week plan. Any other position goes to CourseListFragment, which
         * with a count of 2 means only position 1.
         */
        override fun getItem(position:Int):Fragment {
            if (position == 0) {
                return CourseWeekPlanFragment()
            }

            return CourseListFragment.newInstance(position)
        }

        override fun getCount(): Int {
            return 2
        }

        /**
         * POSITION_NONE tells ViewPager to treat every page as changed, so notifyDataSetChanged
         * rebuilds them.
         */
        override fun getItemPosition(`object`:Any):Int {
            return POSITION_NONE
        }

        /**
         * Only positions 0 and 1 have titles; any other position returns null.
         */
        override fun getPageTitle(position:Int): CharSequence? {
            return when (position) {
                0 -> {
                    "本周计划"
                }
                1 -> {
                    "已购课程"
                }
                else -> {
                    null
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        findViewById<ClassScheduleView>(CourseViewIds.vClassSchedule).loadSchedule()
        findViewById<TeacherCommentView>(CourseViewIds.vTeacherComment).loadComment()
        loadGoCourse()
        loadFloatingIcon()
        loadBottomAd()
        EventTracker.logEvent("3.2_PHONICS_kecheng_page.2_Default_area.2_A512505_ele")
    }

    /**
     * Gives the bottom ad the first material's aspect ratio over the screen width minus a margin
     * (80 dp on pads, 40 dp otherwise). Zero sizes are skipped so the division can't fail. For
     * example, 960 px available and a 690x150 material give a height of about 208.
     */
    fun loadBottomAd() {
        val adId = if (NetworkConfig.isProductEnv()) 1170146L else 1125019L
        val request: AdRequest = AdRequest.Builder().apply {
            setType(1)
            setAdId(adId)
        }.build()
        AdTracker.getInstance().loadAd(request) { adInfo ->
            findViewById<NormalAdView>(CourseViewIds.vAdBottomBar).setData(adInfo?.adItems?.getOrNull(0))

            // Resizes only when setData left the view visible.
            if (findViewById<NormalAdView>(CourseViewIds.vAdBottomBar).visibility == View.VISIBLE){
                val materialIt = adInfo?.adItems?.getOrNull(0)?.material_list?.getOrNull(0)
                if(materialIt != null && materialIt.width != 0 && materialIt.height != 0){
                    val maxWidth = AppUtils.getScreenWidth(this) - this.dpToPx(if (this.isPad()) 80 else 40)
                    if (maxWidth > 0){
                        val maxHeight = ((maxWidth) * materialIt.height)/materialIt.width
                        findViewById<NormalAdView>(CourseViewIds.vAdBottomBar).layoutParams.height = maxHeight;
                    }
                }
            }
        }
    }

    /**
     * Loads banner position 2003 and hides the icon first, so a missing or incomplete entry leaves
     * it hidden.
     */
    fun loadFloatingIcon() {

        BannerPositionLoader().loadBannerPositions(arrayListOf(2003)) { result ->

            val infos = result.getOrNull() as HashMap<Int, ArrayList<AdLinkData>>?

            val ad = infos?.get(2003)?.getOrNull(0)

            findViewById<ImageView>(CourseViewIds.ivFloating).visibility = View.GONE

            // Both route and url must be non-empty: the url feeds the image and the route feeds
            // the click.
            if (ad != null && !TextUtils.isEmpty(ad.route) && !TextUtils.isEmpty(ad.url)) {
                findViewById<ImageView>(CourseViewIds.ivFloating).visibility = View.VISIBLE

                ImageLoader2.load(findViewById<ImageView>(CourseViewIds.ivFloating), ad.url)
                findViewById<ImageView>(CourseViewIds.ivFloating).setOnClickListener {
                    Router.open(this, ad.route)
                }
            }

        }
    }

    /**
     * Requests floating item position 2. An error is ignored, so the view keeps whatever data it
     * already had.
     */
    fun loadGoCourse() {
        val req = PositionRequest().apply {
            this.position = 2
        }

        val callback = object : AlbumListCallback<BannerResponse>() {
            override fun onError(errorCode: Int, errorMessage: String?) {

            }

            override fun onSuccess(response: BannerResponse?) {
                findViewById<CourseGoCourseView>(CourseViewIds.vGoCourse).setData(response?.ent?.item)
            }
        }

        NetworkConfig.createRequestWithTag(this,
            "/wechat/aibackend/app/floating/item",
            JSONObject(Gson().toJson(req)), callback)
    }

}
