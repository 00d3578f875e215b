/*
 * Builds the course home screen: a collapsing header with a row of subject tabs above a ViewPager
 * of CourseFragmentV3 pages, plus a purchase hint, a closable ad bar, a draggable floating icon
 * and a review prompt. initViews sets up the views and listeners first, then subscribes to
 * CourseViewModelV3 LiveData and requests the ad. The subjects observer clears and refills both
 * the tab row and the shared fragments map, then notifies the pager adapter, which takes its count
 * and pages from that map. onResume reloads data each time, so tabs and pages are rebuilt
 * repeatedly, and currentPage carries the selected tab across those rebuilds.
 */
package com.alvevel.phonics.course.view

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.cydevex.ad.model.AdItem
import com.alvevel.phonics.base.BaseUIActivity
import com.alvevel.phonics.base.ViewIds
import com.alvevel.phonics.base.extension.isPad
import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.base.extension.setDrawableRight
import com.alvevel.phonics.base.extension.setSelectedAt
import com.alvevel.phonics.base.gsonparsemodel.Subject
import com.alvevel.phonics.base.track.EventTracker
import infra.common.image.load.ImageLoader2
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.base.utils.SafeVersionChecker
import com.alvevel.phonics.base.utils.StatusBarUtils
import com.alvevel.phonics.base.utils.ViewMoveUtil
import com.alvevel.phonics.base.view.CourseHeadView
import com.alvevel.phonics.base.view.NormalAdView
import com.alvevel.phonics.base.view.TabPageIndicator
import app.ids.ColorRes2
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.DimenRes2
import com.alvevel.phonics.course.DrawableRes2
import com.alvevel.phonics.course.viewmodel.CourseViewModel
import com.alvevel.phonics.course.viewmodel.CourseViewModelV3
import com.google.android.material.appbar.AppBarLayout
import com.obvalia.utils.AppUtils
import com.obvalia.utils.extension.createMarginLayoutParams
import com.obvalia.utils.extension.createTextView
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.extension.setBold
import com.obvalia.utils.extension.setPaddingBottom
import com.obvalia.utils.extension.setTextColorRes
import com.obvalia.utils.extension.setTextSizeSp
import image.loader.view.ext.ImageViewLoader
import org.jetbrains.anko.support.v4.onPageChangeListener
import org.jetbrains.anko.support.v4.withArguments
import org.jetbrains.anko.wrapContent
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named
import app.media.DimensionUtils

open class CourseActivityV3: BaseUIActivity() {

    /**
     * The named qualifier picks which Koin definition of CourseViewModelV3 is injected; the field
     * is open so subclasses can supply their own.
     */
    open val viewModel by viewModel<CourseViewModelV3>(named("COURSE_MODULE_HOME_V3"))
    private val courseViewModel by viewModel<CourseViewModel>(named("COURSE_MODULE_HOME"))
    /**
     * Set by the page-selected listener and reused by the subjects observer, so tab styling is
     * reapplied to the same index after every rebuild.
     */
    var currentPage: Int = 0
    /**
     * Holds the last vertical offset that the AppBarLayout listener reported.
     */
    var scrollOffset = 0
    /**
     * Keys run from 0 to n-1 with no gaps; the pager adapter uses this map as its only source for
     * count, pages and item ids.
     */
    val fragments = HashMap<Int, Fragment>()
    /**
     * Passed as the scroll ratio to updateIndicatorTab; at 1f a selected tab is scaled to 0.72 and
     * shifted down 15px.
     */
    var pageScale = 1f

    override fun getLayoutId(): Int {
        return if (isPad()) CourseLayouts.ph_course_activity_v3_pad else CourseLayouts.ph_course_activity_v3
    }

    // 广告
    val adController: CourseAdController by lazy {
        // Runs on the first read of adController, so the layout must already be inflated by then
        // or the lookup finds no view.
        CourseAdController(findViewById<RelativeLayout>(CourseViewIds.jiaoShiDianPing), null)
    }
    override fun onPreCreate() {

    }

    override fun isNavigationEnabled(): Boolean {
        return true
    }

    override fun registerListeners() {

    }

    override fun initViews() {
        if (StatusBarUtils.isImmersiveEnabled()) {
            window.statusBarColor = Color.TRANSPARENT
        }

        // Clearing adLiveData makes its observer call bindAdBottomBar with null.
        findViewById<ImageView>(CourseViewIds.ivAdBottomBarClose).setOnClickListener {
            viewModel.adLiveData.value = null
        }
        if (isPad()) {
            // pad的一些适配
            findViewById<NormalAdView>(CourseViewIds.vAdBottomBar).run {
                // On pads the ad bar gets a fixed 80dp height; the bottom margin is raw pixels,
                // not dp.
                layoutParams.height = dpToPx(80)
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = 24
                }
            }
            findViewById<ImageView>(CourseViewIds.ivAdBottomBarClose).run {
                layoutParams.width = dpToPx(60)
                layoutParams.height = dpToPx(36)
            }

            findViewById<ImageView>(CourseViewIds.ivFloating).run {
                val floatingMargin = dpToPx(180)
                if (layoutParams is ViewGroup.MarginLayoutParams) {
                    (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = floatingMargin
                }
            }
        }
        initFloatingIcon()

        // Restyles every tab, giving the tab at index the selected look; apply returns the
        // LinearLayout, which is why loadDataFromViewModel2 expects a (Int, Float) ->
        // LinearLayout.
        val selectPage = { index: Int, scrollRatio: Float ->
            findViewById<CourseHeadView>(CourseViewIds.courseHeadView).findViewById<LinearLayout>(ViewIds.vgIndicator).apply {
                children.forEachIndexed { i, view ->
                    updateIndicatorTab(view, scrollRatio, i == index)
                }
            }
        }

        findViewById<AppBarLayout>(CourseViewIds.appBarLayout).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                scrollOffset = verticalOffset
            }
        })

        findViewById<ViewPager>(CourseViewIds.viewPager).run {
            pageMargin = dpToPx(8)
            // Takes fragments.size as it is at this call; the value is not read again when the
            // subjects observer refills the map.
            offscreenPageLimit = fragments.size
            // The pager's own state is not saved, so after recreation it starts from the adapter
            // as rebuilt from fresh data.
            isSaveEnabled = false
            adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                override fun getCount(): Int {
                    return fragments.size
                }

                // Falls back to a page for the default subject when the map has no entry at that
                // position.
                override fun getItem(position: Int): Fragment {
                    // getItem方法在创建页面框架时调用，必须返回非null
                    return fragments[position] ?: newFragment(position)
                }

                override fun getItemId(position: Int): Long {
                    // FragmentPagerAdapter tags fragments by item id, so an id derived from the
                    // instance makes a rebuilt map produce new fragments instead of reusing old
                    // ones at the same position.
                    return fragments[position]?.let { System.identityHashCode(it).toLong() } ?: position.toLong()
                }

                // POSITION_NONE makes notifyDataSetChanged remove and re-add every page, not only
                // pages whose position moved.
                override fun getItemPosition(`object`: Any): Int {
                    // 为了在fragments改变的时候可以更新fragment，必须返回POSITION_NONE
                    return PagerAdapter.POSITION_NONE
                }
            }
            // Both this listener and the one below run on each selection: this one sets the tabs'
            // selected state, the other stores currentPage, restyles the tabs and moves the
            // TabPageIndicator.
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    this@CourseActivityV3.findViewById<CourseHeadView>(CourseViewIds.courseHeadView)
                        .findViewById<LinearLayout>(ViewIds.vgIndicator).children.toList().toTypedArray().run {
                            setSelectedAt(position, true, *this)
                        }
                }
            })
            onPageChangeListener {
                onPageSelected {
                    currentPage = it
                    selectPage(it, pageScale)
                    this@CourseActivityV3.findViewById<CourseHeadView>(CourseViewIds.courseHeadView)
                        .findViewById<TabPageIndicator>(ViewIds.horizontalScrollView).run {
                            setCurrentItem(it)
                        }
                }
            }
        }

        findViewById<RelativeLayout>(CourseViewIds.buyHint).run {
            // The hint's title and white background are set once here; the subjects observer
            // decides whether the whole hint is visible.
            this@CourseActivityV3.findViewById<TextView>(CourseViewIds.buyHintTitle).visibility = View.VISIBLE
            setBackgroundColor(Color.WHITE)
        }

        findViewById<RelativeLayout>(CourseViewIds.jiaoShiDianPing).run {
            if (isPadView()) {
                // 适配
                val params = layoutParams as ViewGroup.MarginLayoutParams
                // Replaces the pad bottom margin with 179dp, then reassigns the params so the
                // change is laid out.
                params.bottomMargin = dpToPx(179)
                layoutParams = params
            }
        }
        findViewById<ImageView>(CourseViewIds.dianPingClose).run {
            setImageResource(DrawableRes2.ph_course_dian_ping_close_pad)
            if (isPadView()) {
                // 适配
                setPaddingBottom(dpToPx(5))
            }
        }
        // Observers are attached last, after all views and listeners above are set up.
        loadDataFromViewModel2(selectPage)
        viewModel.loadAd()
    }

    private fun loadDataFromViewModel2(selectPage: (Int, Float) -> LinearLayout) {
        viewModel.run {
            adLiveData.observe(this@CourseActivityV3, Observer {
                bindAdBottomBar(it)
            })

            firstCourseLiveData.observe(this@CourseActivityV3, Observer { course ->
                findViewById<ImageView>(CourseViewIds.ivFloating).visibility = View.GONE
                // The icon is hidden first, so a null course or an empty route or URL always
                // leaves it hidden.
                if (course == null || course.route.isNullOrEmpty() || course.url.isNullOrEmpty()) {
                    return@Observer
                }
                findViewById<ImageView>(CourseViewIds.ivFloating).run {
                    visibility = View.VISIBLE
                    ImageLoader2.load(this, course.url)
                    setOnClickListener {
                        Router.openRoute(this@CourseActivityV3, course.route)
                    }
                }
            })

            subjectsLiveData.observe(this@CourseActivityV3, Observer {
                // Shown only when buy info exists and there are no subjects: other_info set with
                // an empty list gives VISIBLE, while any subject at all gives GONE.
                findViewById<RelativeLayout>(CourseViewIds.buyHint).visibility =
                    if (it?.other_info != null && it.subject_list.isNullOrEmpty()) View.VISIBLE else View.GONE
                if (it != null) {
                    val buyInfo = it.other_info
                    // Buy content is bound whenever other_info exists, even while the hint itself
                    // is hidden.
                    if (buyInfo != null){
                        ImageViewLoader.loadUrl(findViewById<ImageView>(CourseViewIds.imgBuy), buyInfo.src)

                        findViewById<TextView>(CourseViewIds.subTitleBuyHint).text = buyInfo.description

                        findViewById<TextView>(CourseViewIds.tvBuy).run {
                            text = buyInfo.btn_text
                            setOnClickListener {
                                EventTracker.trackClick("3.2_PHONICS_kecheng_page.2_Default_area.2_A512499_ele")
                                Router.openUrl(this@CourseActivityV3, buyInfo.btn_url)
                            }
                        }
                    }
                }
                findViewById<CourseHeadView>(CourseViewIds.courseHeadView).findViewById<LinearLayout>(ViewIds.vgIndicator).run {
                    val data = it
                    // Tabs and pages are cleared together so both stay index-aligned; null data or
                    // a null subject_list leaves zero tabs and zero pages.
                    removeAllViews()
                    fragments.clear()
                    if (data != null && data.subject_list != null) {
                        // Keys are consecutive over the kept subjects, so they match getCount and
                        // the tab positions.
                        for (index in 0..data.subject_list!!.size - 1) {
                            val subject = data.subject_list!![index]
                            // 安全版本下不展示名称包含特定标签的科目
                            if (!SafeVersionChecker.isSafeVersion() || !containsLabel(subject.name)) {
                                // For a list of four where only the second subject is filtered
                                // out, subjects one, three and four get positions 0, 1 and 2.
                                val position = fragments.size
                                addView(createIndicatorTab(position, subject, data.subject_list!!.size))
                                fragments.put(position, newFragment(position, subject))
                            }

                        }
                    }
                }
                // Must follow the map refill; together with POSITION_NONE and the identity-based
                // ids, this swaps every page for the new fragments.
                findViewById<ViewPager>(CourseViewIds.viewPager).adapter?.notifyDataSetChanged()
                // Tabs were just recreated in the plain style, so the selected style is reapplied
                // to the stored page.
                selectPage(currentPage, pageScale)
            })

            dianPingLiveData.observe(this@CourseActivityV3, Observer {
                // Hidden first; shown only when link and icon are both non-empty and is_show is
                // not false, so a null is_show still counts as shown.
                findViewById<RelativeLayout>(CourseViewIds.jiaoShiDianPing).visibility = View.GONE
                if (it != null
                    && !it.link.isNullOrEmpty()
                    && !it.icon.isNullOrEmpty()
                    && it.is_show != false
                    ) {
                    EventTracker.trackExposure("3.2_PHONICS_kecheng_page.2_Default_area.2_A512825_ele")
                    findViewById<RelativeLayout>(CourseViewIds.jiaoShiDianPing).run {
                        visibility = View.VISIBLE
                        val url = it.link
                        ImageLoader2.load(this@CourseActivityV3.findViewById<ImageView>(CourseViewIds.dianPingImg), it.icon)
                        this@CourseActivityV3.findViewById<ImageView>(CourseViewIds.dianPingImg).setOnClickListener {
                            EventTracker.trackClick("3.2_PHONICS_kecheng_page.2_Default_area.2_A512826_ele")
                            // Inside this click listener, it is the clicked image view, not the
                            // prompt data; url was captured from the data above.
                            Router.openUrlFrom(it, url)
                        }

                        this@CourseActivityV3.findViewById<ImageView>(CourseViewIds.dianPingClose).setOnClickListener {
                            this@CourseActivityV3.findViewById<RelativeLayout>(CourseViewIds.jiaoShiDianPing).visibility = View.GONE
                            EventTracker.trackClick("3.2_PHONICS_kecheng_page.2_Default_area.2_A512827_ele")
                            // The view model is told only after the prompt has already been hidden
                            // locally.
                            viewModel.closePrompt()
                        }
                    }
                }
            })
        }
    }

    /**
     * Each page gets its subject under the "data" argument key; the default subject is used only
     * by the adapter's getItem fallback.
     */
    private fun newFragment(position: Int, subject: Subject = Subject("ALL", "全部")): Fragment {
        return CourseFragmentV3().withArguments("data" to subject)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume makes the observers rebuild tabs and pages each time the
        // screen returns.
        viewModel.loadInitialData()
        findViewById<ClassScheduleView>(CourseViewIds.vClassSchedule).loadSchedule()
        EventTracker.trackExposure("3.2_PHONICS_kecheng_page.2_Default_area.2_A512505_ele")
    }


    /**
     * The first tab has no left margin, the last no right margin, and the others have 22dp on both
     * sides; with a single tab the position 0 branch wins, giving it a 22dp right margin. A tap
     * moves the pager with smooth scrolling, which triggers the page listeners.
     */
    fun createIndicatorTab(position: Int, subject: Subject, size: Int): View {
        return createTextView().apply {
            includeFontPadding = false
            setTextSizeSp(18)
            setBold(true)
            compoundDrawablePadding = dpToPx(4)

            val padding = dpToPx(22)
            layoutParams = createMarginLayoutParams(wrapContent, wrapContent).apply {
                if (position == 0) {
                    leftMargin = dpToPx(0)
                    rightMargin = padding
                } else if (position == size - 1) {
                    leftMargin = padding
                    rightMargin = dpToPx(0)
                } else {
                    leftMargin = padding
                    rightMargin = padding
                }
            }
            text = subject.name
            setOnClickListener {
                this@CourseActivityV3.findViewById<ViewPager>(CourseViewIds.viewPager).setCurrentItem(position, true)
            }
        }
    }

    /**
     * With scroll s, a selected tab is 25sp scaled by (25 - 7s)/25, and the others are 18sp scaled
     * by (18 - 2s)/18. At s = 1 that is 0.72, about 18sp on screen, against 16/18, about 16sp. At
     * s = 0 both scales are 1. Children that are not TextViews are left unchanged.
     */
    private fun updateIndicatorTab(v: View, scroll: Float, selected: Boolean) {
        when (v) {
            is TextView -> {
                val tv: TextView = v as TextView
                tv.setTextSizeSp(if (selected) 25 else 18)
                val scale = if (selected) (25 - 7 * scroll) / 25 else (18 - 2 * scroll) / 18
                tv.scaleX = scale
                tv.scaleY = scale
                tv.translationY = scroll * 15

                tv.setTextColorRes(if (selected) ColorRes2.text_color_33 else ColorRes2.text_color_66)
                tv.setDrawableRight(if (selected) DrawableRes2.ph_course_home_indicator_bg else -1)
            }
        }
    }

    /**
     * Uses ViewMoveUtil to make the floating icon draggable from the bottom-right. onMove changes
     * bottomMargin only when currentY leaves the range [minT, maxT]. It also sets rightMargin by
     * which half of the screen currentX is in: on a 1080px screen with a 150px icon and a 45px
     * space, currentX 700 gives 885, and currentX 300 gives 45.
     */
    private fun initFloatingIcon() {
        val vFloat = findViewById<ImageView>(CourseViewIds.ivFloating)
        ViewMoveUtil.Builder(vFloat).run {
            setPosition("RightBottom")
            setListener(object: ViewMoveUtil.Listener {
                override fun onStart(viewWidth: Int, viewHeight: Int, startX: Int, startY: Int) {
                }

                override fun onMove(offsetX: Int, offsetY: Int, currentX: Int, currentY: Int) {

                    (findViewById<ImageView>(CourseViewIds.ivFloating).layoutParams as ViewGroup.MarginLayoutParams?).run {
                        // Pads reserve 180dp at the top and other devices 80dp; the value is in dp
                        // and converted just below.
                        val topOffset = if (this@CourseActivityV3.isPad()) 180 else 80
                        this?.run {
                            val minT = dpToPx(topOffset)
                            val maxT = AppUtils.getScreenHeight(this@CourseActivityV3) - DimensionUtils.getDimension(this@CourseActivityV3, DimenRes2.dp_200).toInt()
                            if (currentY > maxT) {
                                bottomMargin = maxT
                            } else if (currentY < minT) {
                                bottomMargin = minT
                            }
                            val horizontalSpace = DimensionUtils.getDimension(this@CourseActivityV3, DimenRes2.space_15).toInt()
                            if (currentX > AppUtils.getScreenWidth(this@CourseActivityV3) / 2) {
                                rightMargin = AppUtils.getScreenWidth(this@CourseActivityV3) - findViewById<ImageView>(CourseViewIds.ivFloating).width - horizontalSpace
                            } else {
                                rightMargin = horizontalSpace
                            }
                            // The params are reassigned so the margin changes take effect in
                            // layout.
                            findViewById<ImageView>(CourseViewIds.ivFloating).layoutParams = this
                        }
                    }

                }

            })
            start()
        }
    }

    /**
     * After setData, the close button copies the bar's visibility. When the first material has a
     * non-zero width and height, the bar height follows its aspect ratio: on a 1080px phone screen
     * at density 3, w = 1080 - 120 = 960, and a 640x100 material gives h = 960*100/640 = 150,
     * using integer division.
     */
    private fun bindAdBottomBar(data: AdItem?) {
        findViewById<NormalAdView>(CourseViewIds.vAdBottomBar).run {
            setData(data)
            this@CourseActivityV3.findViewById<ImageView>(CourseViewIds.ivAdBottomBarClose).visibility = visibility
            if (visibility == View.VISIBLE && data != null) {
                // 根据图片宽高自适应
                val mat = data.material_list?.getOrNull(0)
                if (mat != null && mat.width != 0 && mat.height != 0) {
                    // 宽高都有数值，自适应
                    val w = AppUtils.getScreenWidth(this@CourseActivityV3) - this@CourseActivityV3.dpToPx(
                        if (this@CourseActivityV3.isPad()) 80 else 40
                    )
                    // Guards against a screen narrower than the side margins, where the height
                    // would come out zero or negative.
                    if (w > 0) {
                        val h = w * mat.height / mat.width
                        layoutParams.height = h
                    }
                }
            }
        }
    }

    companion object {
        /**
         * In safe-version mode, subjects whose name contains any of these entries are left out of
         * the tabs and pages.
         */
        private val labels = arrayOf("小学", "初中", "数学")
        /**
         * Does a plain substring match against each entry; a null tag never matches.
         */
        fun containsLabel(tag: String?): Boolean {
            if (tag == null) {
                return false
            }
            for (l in getLabels()) {
                if (tag.contains(l)) {
                    return true
                }
            }
            return false
        }
        fun getLabels() = labels
    }
}
