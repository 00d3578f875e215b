/*
 * Builds and runs the phonics home screen: a top bar with user profile data, several ad slots, an
 * order card with a live countdown, and a two-page course pager. onPrepareData does the setup in a
 * fixed order: pad-only layout tweaks, then LiveData observers on HomeAdViewModel and MeViewModel,
 * then the pager, then refreshAll to start loading. The view models push results back through
 * those observers, which bind or hide the matching views. The order card's countdown ticks once a
 * second on a main-thread Handler until new dialog data arrives or the activity is destroyed.
 */
package com.alvevel.phonics.home.v5

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.cydevex.ad.model.AdMaterial
import cn.cydevex.ad.track.ExConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.alvevel.phonics.R
import com.alvevel.phonics.base.ViewIds
import com.alvevel.phonics.base.extension.dpToPx
import com.alvevel.phonics.base.extension.isPad
import com.alvevel.phonics.base.extension.isPadView
import com.alvevel.phonics.base.extension.setDrawableRight
import com.alvevel.phonics.base.extension.setHeight
import com.alvevel.phonics.base.extension.setHorizontalMargins
import com.alvevel.phonics.base.extension.setMarginBottom
import com.alvevel.phonics.base.extension.setMarginEnd
import com.alvevel.phonics.base.extension.setMarginStart
import com.alvevel.phonics.base.extension.setPaddingVertical
import com.alvevel.phonics.base.extension.setRightMargin
import com.alvevel.phonics.base.extension.setSelectedAt
import com.alvevel.phonics.base.extension.setSize
import com.alvevel.phonics.base.extension.setTopMargin
import com.alvevel.phonics.base.extension.setWidth
import com.alvevel.phonics.base.gsonparsemodel.MineHeadModel
import com.alvevel.phonics.base.track.EventTracker
import remote.config.flag.FeatureFlags
import com.alvevel.phonics.base.utils.PrefsUtil
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.base.view.CourseHeadView
import com.alvevel.phonics.base.view.DialogPresenter
import com.alvevel.phonics.base.view.NormalAdDlg
import com.alvevel.phonics.base.view.NormalAdView
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.base.view.TabPageIndicator
import com.alvevel.phonics.base.view.UserPrivacyChangeView
import com.alvevel.phonics.home.v5.fragment.FragmentRecommendsCourse
import com.alvevel.phonics.home.v5.viewmodel.AdPositionIds
import com.alvevel.phonics.home.v5.viewmodel.HomeAdViewModel
import com.alvevel.phonics.home.v5.viewmodel.HomeViewModelV3
import com.alvevel.phonics.home.view.CusAppBarLayout
import com.alvevel.phonics.im.message.MessageActivityPh
import com.alvevel.phonics.me.viewmodel.MeViewModel
import com.alvevel.phonics.util.ClipboardRouteResolver as ClipboardResolver
import com.alvevel.phonics.shared.update.AppUpdater
import com.alvevel.phonics.ui.span.SpanUtils
import com.alvevel.reading.profile.achievement.AchievementManager
import com.obvalia.utils.AppUtils
import com.obvalia.utils.DateUtil
import com.obvalia.utils.EventMessage
import com.obvalia.utils.extension.createMarginLayoutParams
import com.obvalia.utils.extension.createTextView
import com.obvalia.utils.extension.dip2px
import com.obvalia.utils.extension.dp2px
import com.obvalia.utils.extension.setBold
import com.obvalia.utils.extension.setImageResLeft
import com.obvalia.utils.extension.setPaddingTop
import com.obvalia.utils.extension.setPaddingTopDp
import com.obvalia.utils.extension.setTextColorRes
import com.obvalia.utils.extension.setTextSizeSp
import app.analytics.ReportBridge
import app.analytics.ReportManager
import lib.common.route.RouteManager
import org.jetbrains.anko.f_2
import org.jetbrains.anko.g_2
import org.jetbrains.anko.support.v4.onPageChangeListener
import org.jetbrains.anko.support.v4.withArguments
import org.koin.androidx.viewmodel.ext.android.viewModel
import msg.bus.client.push.PushCenter as AccountEventCenter
import common.shopping.core.web.url.ShoppingUrls
import lib.common.ad.AdTracker
import app.image.ImageServiceImpl
import java.net.URLEncoder
import kotlin.math.abs

open class HomeActivityV5 : PhBaseActivity() {

    /**
     * Page index to course fragment. The pager adapter's getCount returns this map's size, so the
     * pager has exactly as many pages as setupCourseTabs has put in here.
     */
    val fragments = hashMapOf<Int, Fragment>()

    /**
     * Built directly rather than through Koin, unlike the two view models below, so it is not
     * retained across configuration changes the way viewModel() instances are.
     */
    private val adViewModel: HomeAdViewModel = HomeAdViewModel()
    private val homeViewModel: HomeViewModelV3 by viewModel()
    private val meViewModel: MeViewModel by viewModel()

    /**
     * Order deadline in seconds since the epoch, as set from dialogData. updateExpireTime
     * multiplies it by 1000 before comparing it with the clock.
     */
    private var orderDeadline = 0L
    /**
     * Bound to the main looper, so refreshRunnable always runs on the UI thread and can touch
     * views directly.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Stays null until useStatusBar runs. While null, onWindowFocusChanged skips clipboard
     * resolution through the ?. call.
     */
    private var clipboardResolver: ClipboardResolver? = null

    /**
     * 隐私政策变更弹窗
     */
    private fun showPrivacyChangeDialog() {
        // The preference flag is written before the dialog is shown, so the dialog counts as seen
        // even if the user leaves without pressing the button.
        val dialog = DialogPresenter.create(this, 15)
        PrefsUtil.putInt("privacy_change_dialog", 1)
        (dialog.contentView as? UserPrivacyChangeView)?.positiveButton?.setOnClickListener {
            onPrivacyDialogClick(dialog, it)
        }
        dialog.show()
    }

    /**
     * The only action is dismissal; the dialog's view argument is not used.
     */
    private fun onPrivacyDialogClick(dialog: DialogPresenter, v: View) {
        dialog.dismissDialog()
    }

    override fun getPageName(): String = "homepage"

    override fun getLayoutId(): Int = R.layout.activity_home_v5

    override fun initViews() {}

    /**
     * Besides answering the base class, this creates the clipboard resolver as a side effect, so
     * the resolver exists only after the base activity has queried this method.
     */
    override fun useStatusBar(): Boolean {
        clipboardResolver = ClipboardResolver(this)
        return true
    }


    /**
     * Applies only when the views report a pad layout. Phone layouts keep their XML values, so
     * each block here is guarded by isPadView.
     */
    private fun adjustOrderViews() {
        val imgHomeOrderBg = findViewById<ImageView>(R.id.imgHomeOrderBg)
        if (imgHomeOrderBg.isPadView()) {
            imgHomeOrderBg.setHorizontalMargins(24, 24)
        }

        findViewById<ConstraintLayout>(R.id.homeOrderContainer).apply {
            if (isPadView()) {
                setPaddingTopDp(18)
                g_2.b(this, dip2px(9))
            }
        }

        val tvOrderTitle = findViewById<TextView>(R.id.tvOrderTitle)
        if (tvOrderTitle.isPadView()) {
            tvOrderTitle.setTopMargin(30)
            tvOrderTitle.setTextSizeSp(30)
        }

        val tvExpireTime = findViewById<TextView>(R.id.tvExpireTime)
        if (tvExpireTime.isPadView()) {
            tvExpireTime.setTopMargin(16)
            tvExpireTime.setTextSizeSp(16)
        }

        findViewById<TextView>(R.id.tvOrderAction).apply {
            if (isPadView()) {
                setMarginBottom(30)
                setPaddingVertical(64)
                setTextSizeSp(24)
                setBackgroundResource(R.drawable.ic_shape_rounded_binding)
            }
        }

        // This block uses isPad rather than isPadView and edits the existing layoutParams in
        // place, setting the action button to 60 dp tall on pads.
        findViewById<TextView>(R.id.tvOrderAction).layoutParams?.apply {
            if (isPad()) {
                height = this@HomeActivityV5.dp2px(60)
            }
        }

        val homeAd = findViewById<NormalAdView>(R.id.homeAd)
        if (homeAd.isPadView()) {
            homeAd.setWidth(120)
            homeAd.setHeight(120)
        }
    }


    /**
     * Gives the trial ad image 24 dp side margins on pads to match the order card background.
     */
    private fun adjustTrialViews() {
        val trialAd = findViewById<ImageView>(R.id.imgTrialImage)
        if (trialAd.isPadView()) {
            trialAd.setHorizontalMargins(24, 24)
        }
    }

    /**
     * Each page gets a new FragmentRecommendsCourse, and only the "data" argument differs. Index 1
     * uses the SYSTEM_COURSE ad id; index 0 and any other index fall back to RECOMMEND_COURSE.
     */
    private fun createCourseFragment(index: Int): Fragment {
        return when (index) {
            0 -> FragmentRecommendsCourse().apply {
                withArguments("data" to AdPositionIds.getAdId("RECOMMEND_COURSE"))
            }
            1 -> FragmentRecommendsCourse().apply {
                withArguments("data" to AdPositionIds.getAdId("SYSTEM_COURSE"))
            }
            else -> FragmentRecommendsCourse().apply {
                withArguments("data" to AdPositionIds.getAdId("RECOMMEND_COURSE"))
            }
        }
    }

    /**
     * Binds each HomeAdViewModel LiveData to its view. It is registered before refreshAll triggers
     * loadAds, so the first results reach these observers.
     */
    private fun observeHomeAd() {
        // Empty or null URLs are ignored, so only a real click URL leads to navigation.
        adViewModel.clickUrl.observe(this) {
            if (!TextUtils.isEmpty(it)) {
                Router.openUrl(this, it)
            }
        }

        // A null launch ad shows nothing; a non-null one opens as a dialog.
        adViewModel.launchAd.observe(this) {
            if (it != null) {
                NormalAdDlg.showAd(this, it)
            }
        }

        adViewModel.bannerData.observe(this) {
            findViewById<HomeTopAdvertiseView2>(R.id.homeAdvertiseView).setData(it)
        }

        // A null item hides the whole trial block. Otherwise the item is attached to the
        // ExConstraintLayout, its first material image is loaded, and a fresh click listener
        // replaces any earlier one.
        adViewModel.trialRecommend.observe(this) { item ->
            if (item == null) {
                findViewById<ExConstraintLayout>(R.id.vgTrial).visibility = View.GONE
                return@observe
            }

            findViewById<ExConstraintLayout>(R.id.vgTrial).visibility = View.VISIBLE
            findViewById<ExConstraintLayout>(R.id.vgTrial).adItem = item
            ImageServiceImpl.getInstance().displayWithoutCallback(item.firstMaterialUrl,findViewById(R.id.imgTrialImage))
            // On click, the tag is reported first, then the ad click is tracked, then click_url
            // opens, so each open is counted before the user leaves the page.
            findViewById<ImageView>(R.id.imgTrialImage).setOnClickListener {
                ReportManager.reportTag("Main_Page", "点击中部广告推荐模块")
                AdTracker.getInstance().trackClick(item)
                Router.openUrl(this, item.click_url)
            }
        }

        // Hidden when there is no item or its material list is null or empty; this guard is what
        // makes the material_list[0] read below possible.
        adViewModel.navRecommend.observe(this) { item ->
            if (item == null || item.material_list == null || item.material_list.isEmpty()) {
                findViewById<ExConstraintLayout>(R.id.flTopAward).visibility = View.GONE
                return@observe
            }

            findViewById<ExConstraintLayout>(R.id.flTopAward).adItem = item
            findViewById<ExConstraintLayout>(R.id.flTopAward).visibility = View.VISIBLE
            findViewById<ExConstraintLayout>(R.id.flTopAward).setOnClickListener {
                ReportManager.reportTag("Main_Page", "点击右上角转介绍模块")
                AdTracker.getInstance().trackClick(item)
                Router.openUrl(this, item.click_url)
            }

            // Only the first material is shown. Its material_type picks the view: 1 shows a static
            // image, 3 shows a Lottie animation loaded from the URL, and any other value plays the
            // bundled award_lottie. Both Lottie cases loop forever.
            val material = item.material_list[0] as AdMaterial
            val materialUrl = material.url
            when (material.material_type) {
                // The image and Lottie views share one slot, so each branch makes one of them
                // visible and hides the other.
                1 -> {
                    findViewById<LottieAnimationView>(R.id.lottieTopBarAward).visibility =
                        View.GONE
                    findViewById<ImageView>(R.id.imgTopBarAward).visibility = View.VISIBLE

                    ImageServiceImpl.getInstance().displayWithoutCallback(
                        materialUrl,
                        findViewById(R.id.imgTopBarAward)
                    )
                }
                3 -> {
                    findViewById<LottieAnimationView>(R.id.lottieTopBarAward).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(R.id.imgTopBarAward).visibility = View.GONE
                    findViewById<LottieAnimationView>(R.id.lottieTopBarAward).setAnimationFromUrl(
                        materialUrl
                    )
                    findViewById<LottieAnimationView>(R.id.lottieTopBarAward).repeatCount =
                        LottieDrawable.INFINITE
                    findViewById<LottieAnimationView>(R.id.lottieTopBarAward).playAnimation()
                }
                else -> {
                    // The fallback ignores materialUrl and uses the raw resource, so an unknown
                    // type still shows an animation.
                    findViewById<LottieAnimationView>(R.id.lottieTopBarAward).visibility =
                        View.VISIBLE
                    findViewById<ImageView>(R.id.imgTopBarAward).visibility = View.GONE
                    findViewById<LottieAnimationView>(R.id.lottieTopBarAward).setAnimation(
                        R.raw.award_lottie
                    )
                    findViewById<LottieAnimationView>(R.id.lottieTopBarAward).repeatCount =
                        LottieDrawable.INFINITE
                    findViewById<LottieAnimationView>(R.id.lottieTopBarAward).playAnimation()
                }
            }
        }

        // The item is passed on as is, including null, and NormalAdView decides what to show.
        adViewModel.popupAd.observe(this) { item ->
            findViewById<NormalAdView>(R.id.homeAd).setData(item)
        }

        // Drives the order card. Null hides it; otherwise the texts and deadline are set and the
        // countdown restarts.
        adViewModel.dialogData.observe(this) {
            if (it == null) {
                findViewById<ConstraintLayout>(R.id.homeOrderContainer).visibility = View.GONE
                return@observe
            }
            findViewById<ConstraintLayout>(R.id.homeOrderContainer).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvOrderTitle).text = it.desc
            findViewById<TextView>(R.id.tvOrderAction).text = it.buttonText
            orderDeadline = it.deadline
            // Clears any pending tick before posting, so new dialog data never leaves two
            // countdown loops running.
            handler.removeCallbacksAndMessages(null)
            handler.post(refreshRunnable)

            // The inner lambda names its parameter view, so it inside refers to the dialog data
            // captured from the observer, and its route is opened on click.
            findViewById<TextView>(R.id.tvOrderAction).setOnClickListener { view ->
                Router.openRoute(this, it.route)
            }
        }
    }

    /**
     * These are lambdas, so isPad is checked each time a tab is styled rather than once at
     * construction. Selected tabs use the title size (30 or 20); others use the indicator size (24
     * or 16).
     */
    private val titleSizeProvider: () -> Int = { if (isPad()) 30 else 20 }
    private val indicatorSizeProvider: () -> Int = { if (isPad()) 24 else 16 }

    /**
     * Sizes the top bar for pads, wires the shop and achievement entry points, and binds
     * MeViewModel data to the avatar, name, star and shell counters.
     */
    private fun setupTopBar() {
        findViewById<ImageView>(R.id.imgAvatar).apply {
            if (isPadView()) {
                setSize(60, 60)
            }
        }

        findViewById<TextView>(R.id.tvUserName).apply {
            if (isPadView()) {
                setTextSizeSp(20)
                setMarginStart(18)
            }
        }

        findViewById<TextView>(R.id.tvStarCount).apply {
            if (isPadView()) {
                setTextSizeSp(14)
                setMarginStart(18)
                setTopMargin(4)
                setImageResLeft(R.drawable.ic_shop_icon)
            }
            setOnClickListener {
                ReportManager.reportTag("Main_Page", "点击示例商城模块")
                // The shopping URL is URL-encoded with UTF-8 before being used as the url query
                // value, so its own characters such as ? and & don't break the route's query
                // string.
                RouteManager.getInstance().open(
                    this@HomeActivityV5,
                    "/web?url=${URLEncoder.encode(ShoppingUrls.kStarShoppingUrl.value(), "utf-8")}"
                )
            }
        }

        findViewById<TextView>(R.id.tvShellCount).apply {
            if (isPadView()) {
                setTextSizeSp(14)
                setMarginStart(18)
                setTopMargin(4)
                setImageResLeft(R.drawable.ic_shell_member)
            }
            setOnClickListener {
                ReportManager.reportTag("Main_Page", "点击示例成就模块")
                RouteManager.getInstance().open(this@HomeActivityV5, "/daltenix/achievement")
            }
        }

        findViewById<ImageView>(R.id.img_message).apply {
            if (isPadView()) {
                setMarginEnd(33)
                setRightMargin(30)
            }
        }

        findViewById<LottieAnimationView>(R.id.lottieTopBarAward).apply {
            if (isPadView()) {
                setWidth(90)
            }
        }

        // The honour count string goes straight into tvStarCount; the same view's click opens the
        // shop.
        meViewModel.getHonourCountLiveData().observe(this) {
            findViewById<TextView>(R.id.tvStarCount).text = it
        }

        // A null model still reaches the views: the avatar falls back to ic_default_head, and the
        // name and shell count get null text.
        meViewModel.getMineHeadLiveData().observe(this) { it: MineHeadModel? ->
            ImageServiceImpl.getInstance().displayCircle(
                it?.avatar,
                findViewById(R.id.imgAvatar),
                R.drawable.ic_default_head
            )
            findViewById<TextView>(R.id.tvUserName).text = it?.nickname
            findViewById<TextView>(R.id.tvShellCount).text = it?.total
        }
    }

    /**
     * Sets up the indicator row and the ViewPager, then adds two tabs and two fragments in
     * matching index order, so tab i and page i always refer to each other.
     */
    private fun setupCourseTabs() {
        findViewById<CourseHeadView>(R.id.courseHeadView).layoutParams?.apply {
            if (isPad()) {
                this.height = this@HomeActivityV5.dp2px(72)
            }
        }

        // A selected tab gets the larger size, red text and the red right drawable. Unselected
        // tabs get light gray text and -1 in place of a drawable. Children that are not TextViews
        // are skipped.
        fun tabViewSetStatus(item: View, select: Boolean) {
            (item as? TextView)?.apply {
                setTextSizeSp(if (select) titleSizeProvider() else indicatorSizeProvider())
                setTextColorRes(if (select) R.color.st_color_red else R.color.st_color_light_gray)
                setDrawableRight(if (select) R.drawable.st_select_red else -1)
            }
        }

        // Restyles every child of the indicator row, with only index matching the selected state.
        // For example, with two tabs, selectTabAt(1) styles child 0 as unselected and child 1 as
        // selected. The row itself is returned.
        fun selectTabAt(index: Int): LinearLayout {
            return findViewById<CourseHeadView>(R.id.courseHeadView).findViewById<LinearLayout>(ViewIds.vgIndicator).apply {
                (0 until childCount).onEach { i ->
                    val item = getChildAt(i)
                    tabViewSetStatus(item, i == index)
                }
            }
        }

        findViewById<ViewPager>(R.id.fragmentViewPager).run {
            // A limit of 2 keeps both course pages alive once created, so switching tabs does not
            // rebuild them.
            offscreenPageLimit = 2
            adapter = object : FragmentPagerAdapter(supportFragmentManager) {
                // Returning POSITION_NONE makes the pager treat every page as changed on
                // notifyDataSetChanged, so it reloads the pages after setupCourseTabs fills the
                // map.
                override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE
                // Uses the stored fragment when present; the create call only runs if the map has
                // no entry for that position.
                override fun getItem(position: Int): Fragment {
                    return fragments[position] ?: createCourseFragment(position)
                }

                override fun getCount(): Int = fragments.size
            }

            // On each page change, this listener passes all indicator children to setSelectedAt
            // with the new position.
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    val tabs = this@HomeActivityV5.findViewById<CourseHeadView>(R.id.courseHeadView).findViewById<LinearLayout>(
                        ViewIds.vgIndicator
                    ).children.toList().toTypedArray()
                    setSelectedAt(position, true, *tabs)
                }
            })
            // A second listener registered through the Anko helper calls selectTabAt and moves the
            // TabPageIndicator to the same index.
            onPageChangeListener {
                a {
                    selectTabAt(it)
                    this@HomeActivityV5.findViewById<CourseHeadView>(R.id.courseHeadView).findViewById<TabPageIndicator>(
                        ViewIds.horizontalScrollView
                    ).apply {
                        setCurrentItem(it)
                    }
                }
            }
        }

        // The indicator row is 60 dp high on pads and 40 dp elsewhere. It is emptied before the
        // tabs are added, so a repeated call does not duplicate them.
        findViewById<CourseHeadView>(R.id.courseHeadView).findViewById<LinearLayout>(ViewIds.vgIndicator).layoutParams.height = dpToPx(if (isPad()) 60f else 40f)
        findViewById<CourseHeadView>(R.id.courseHeadView).findViewById<LinearLayout>(ViewIds.vgIndicator).removeAllViews()
        findViewById<CourseHeadView>(R.id.courseHeadView).findViewById<LinearLayout>(ViewIds.vgIndicator).addView(createIndicatorTab(0, "推荐课程", 2))
        // Each fragment is stored right after its tab is added, keeping the map keys equal to tab
        // indices 0 and 1.
        fragments[0] = createCourseFragment(0)
        findViewById<CourseHeadView>(R.id.courseHeadView).findViewById<LinearLayout>(ViewIds.vgIndicator).addView(createIndicatorTab(1, "系统课程", 2))
        fragments[1] = createCourseFragment(1)
        // This must run after both entries exist, because getCount reads the map size and returns
        // 0 until then.
        findViewById<ViewPager>(R.id.fragmentViewPager).adapter?.notifyDataSetChanged()
        selectTabAt(0)
    }

    /**
     * count is the total number of tabs and is used only to spot the last one. Every tab except
     * the last gets a right margin of 33 dp on pads or 22 dp elsewhere; the last gets none. With
     * count 2, tab 0 gets the gap and tab 1 gets zero.
     */
    private fun createIndicatorTab(index: Int, title: String, count: Int): View {
        return createTextView().apply {
            includeFontPadding = false
            setTextSizeSp(indicatorSizeProvider())
            setBold(true)
            compoundDrawablePadding = dip2px(if (isPadView()) 6 else 4)
            val tabGap = dip2px(if (isPadView()) 33 else 22)
            layoutParams = this@HomeActivityV5.createMarginLayoutParams(f_2.b(), f_2.b()).apply {
                if (index == count - 1) {
                    leftMargin = dip2px(0)
                    rightMargin = dip2px(0)
                } else {
                    leftMargin = dip2px(0)
                    rightMargin = tabGap
                }
            }
            text = title
            // A tap smoothly scrolls the pager to this tab's index, and the page listeners then
            // update the tab styles.
            setOnClickListener {
                this@HomeActivityV5.findViewById<ViewPager>(R.id.fragmentViewPager).setCurrentItem(index, true)
            }
        }
    }

    /**
     * Builds the countdown text for the order card from a deadline in seconds. It runs once a
     * second from refreshRunnable.
     */
    private fun updateExpireTime(expireTime: Long) {
        val curMillis = System.currentTimeMillis()
        val deadlineMillis = expireTime * 1000

        // Once the deadline is reached, the text switches to the expired message and stays that
        // way on every later tick.
        if (deadlineMillis <= curMillis) {
            findViewById<TextView>(R.id.tvExpireTime).text = "订单已经过期"
            return
        }

        // remain is taken modulo one day, so whole days are carried only by days.
        val days = DateUtil.daysBetween(deadlineMillis, curMillis)
        // seconds left within the current day
        val remain = (abs(deadlineMillis - curMillis) % 86400000L) / 1000

        // The first segment is total hours: days times 24 plus the hours in remain. With days 0
        // and remain 7507, 7507 / 3600 gives "2 : ". It is empty when there are no days and less
        // than an hour left.
        val d = if (days > 0 || remain >= 3600) "${days * 24 + remain / 3600} : " else ""
        // Despite its name, h holds minutes: 7507 % 3600 = 307, and 307 / 60 gives "5 : ". The
        // segment is empty under one minute unless the hour segment is shown.
        val h = (remain % 3600).let { if (it >= 60 || d.isNotEmpty()) "${it / 60} : " else "" }
        // The last segment is plain seconds and is empty at zero. For remain 7507, 7507 % 60 gives
        // "7", so the full text reads 2 : 5 : 7.
        val s = (remain % 60).let { if(it > 0) it.toString() else "" }

        val tips = "将在 $d$h$s 后过期"

        // Enlarges only the countdown part of tips: its start index and length are found by
        // searching tips for the combined segments, and it is shown at 24 dp on pads or 18 dp
        // otherwise.
        findViewById<TextView>(R.id.tvExpireTime).text = SpanUtils.sizeSpan(
            tips.indexOf("$d$h$s"),
            "$d$h$s".length,
            tips,
            if (isPad()) dp2px(24) else dp2px(18)
        )
    }

    /**
     * Entry point for screen setup. Observers and layout adjustments must be in place before
     * refreshAll, because the loads it starts report only through those observers.
     */
    override fun onPrepareData() {
        findViewById<ConstraintLayout>(R.id.llNavBar).apply {
            if (isPadView()) {
                // With the flag on, the nav bar extends under a transparent status bar: its height
                // becomes the bar height plus the status bar height, with top padding of the same
                // amount. For example, a 60 dp bar of 180 px plus a 72 px status bar gives 252 px.
                if (FeatureFlags.isEnabled()) {
                    val statusHeight = AppUtils.statusBarHeight(context)
                    findViewById<ConstraintLayout>(R.id.llNavBar).layoutParams?.apply {
                        height = AppUtils.dp(90f, context) + statusHeight
                    }
                    findViewById<ConstraintLayout>(R.id.llNavBar).setPaddingTop(statusHeight)
                    window.statusBarColor = Color.TRANSPARENT
                }
                setPaddingVertical(30)
            } else {
                if (FeatureFlags.isEnabled()) {
                    val statusHeight = AppUtils.statusBarHeight(context)
                    findViewById<ConstraintLayout>(R.id.llNavBar).layoutParams?.apply {
                        height = AppUtils.dp(60f, context) + statusHeight
                    }
                    findViewById<ConstraintLayout>(R.id.llNavBar).setPaddingTop(statusHeight)
                    window.statusBarColor = Color.TRANSPARENT
                }
            }
        }

        // The dialog shows only while the stored flag is below 1; showPrivacyChangeDialog sets it
        // to 1.
        if (PrefsUtil.getInt("privacy_change_dialog", 0) < 1) {
            showPrivacyChangeDialog()
        }
        setupTopBar()
        observeHomeAd()
        adjustTrialViews()
        adjustOrderViews()
        setupCourseTabs()
        // Starts the ad and profile loads; the results arrive through the observers registered
        // above.
        refreshAll()
        AppUpdater(this).cancelDownload()

        // While the app bar is being dragged, the floating ad is toggled with false; when dragging
        // stops, it is toggled with true.
        findViewById<CusAppBarLayout>(R.id.appBarLayout).dragListener = (object : CusAppBarLayout.DragListener {
            override fun onDragStateChanged(isDragging: Boolean) {
                findViewById<NormalAdView>(R.id.homeAd).toggleDelayed(!isDragging)
            }
        })
    }

    enum class RefreshEventType {
        EventRefresh
    }

    /**
     * Public so callers outside the activity can reload both the ad data and the profile data
     * together.
     */
    fun refreshAll() {
        adViewModel.loadAds()
        meViewModel.refreshAll()
    }

    /**
     * Wires the message icon, and subscribes to the event center, where only event code 30015
     * reloads the order dialog data and every other code is ignored. The subscription is removed
     * in onDestroy.
     */
    override fun registerListeners() {
        findViewById<ImageView>(R.id.img_message).setOnClickListener {
            ReportManager.reportTag("Main_Page", "点击通知消息")
            MessageActivityPh.openMessages(this)
        }
        AccountEventCenter.register(this) { i, _ ->
            if (i == 30015)
                adViewModel.loadDialog()
        }
    }

    /**
     * The countdown tick. It first removes any queued copy of itself so posts cannot stack, then
     * redraws the countdown from orderDeadline and schedules the next tick one second later. It
     * keeps running until the handler is cleared by new dialog data or by onDestroy.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            handler.removeCallbacks(this)
            updateExpireTime(orderDeadline)
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Only delegates to the base class.
     */
    override fun onEventMainThread(message: EventMessage?) {
        super.onEventMainThread(message)
    }

    /**
     * The clipboard is checked each time the window regains focus, including when the user returns
     * from another app.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            clipboardResolver?.resolveClipboardLink()
        }
    }

    /**
     * Every resume records the page view and exposure, refreshes experience data and reloads the
     * order dialog, so the order card and its countdown reflect the latest state when the user
     * comes back.
     */
    override fun onResume() {
        super.onResume()
        EventTracker.trackPage("3.2_Phonics_home_page._._")
        AchievementManager.getInstance().fetchExpWithCallback(null, null)
        ReportBridge.sendEvent("Phonics_statistics", "home_exposure")
        adViewModel.loadDialog()
    }

    /**
     * Unregisters the event subscription and drops all pending ticks, so neither the event
     * callback nor refreshRunnable touches this activity after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        AccountEventCenter.unregister(this)
        handler.removeCallbacksAndMessages(null)
    }
}
