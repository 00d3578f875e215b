/*
 * Builds the home screen's character carousel: a pager of animated character pages with swipe
 * arrows, a wobbling message bubble, a greeting line with voice playback, a treasure-box entry and
 * a scrolling comment strip. The host pushes content in through setData, setFloatHintView,
 * setOrderData and setTRItemView. setData resets the pager when the character list changes and,
 * 300 ms later, fetches a spoken greeting that pauses and then stops the current page's animation.
 * Pager scroll-state changes feed updatePlayback. At rest it stops the current page and shows that
 * page's message; during a swipe it pauses or releases every page. Child views are found through a
 * per-instance cache, and taps on the arrows, characters and box send analytics reports.
 */
package com.alvevel.phonics.home.v6.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import app.analytics.CommonUtils
import app.analytics.ReportManager
import app.image.ImageServiceImpl
import app.media.ContextUtils
import app.media.ScreenUtils2
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.cydevex.ui.widget.LottieFixView
import cn.cydevex.ui.widget.ViewPagerFixed
import com.alvevel.business.util.openbox.BoxOpenRequest
import com.alvevel.business.util.openbox.ExpOpenBoxView
import com.alvevel.crazyquiz.util.JsonCallback
import com.alvevel.phonics.R
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.course.audio.AudioPlayer
import com.alvevel.phonics.course.ui.adapter.LottieIpViewAdapter
import com.alvevel.phonics.course.ui.model.CourseHomeResponse
import com.alvevel.phonics.device.StreamTtsPlayer
import com.alvevel.phonics.home.v5.HomeOrder
import com.alvevel.phonics.home.v6.HomeActivityV6
import com.alvevel.phonics.home.v6.alpha.GreetingManager
import com.alvevel.phonics.home.v6.model.HomeV7Response
import com.alvevel.phonics.home.v6.model.PositionRequest
import com.alvevel.phonics.ui.widget.LiveCommentView
import com.google.gson.Gson
import com.obvalia.utils.AppContextHolder
import com.obvalia.utils.toast.ToastUtil
import com.alvevel.phonics.base.utils.Router
import org.json.JSONObject

/**
 * Acts as its own animator update listener, adapter item-click listener, page-change listener and
 * click listener; init and setData register this instance for each of those roles.
 */
class HomeIpPagerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ValueAnimator.AnimatorUpdateListener,
    LottieIpViewAdapter.ItemClickListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Holds children already found by findCachedView, keyed by id, so the many lookups in
     * callbacks skip the view-tree search after the first hit.
     */
    private val viewCache: MutableMap<Int, View?> = LinkedHashMap()
    /**
     * Drives the message-bubble wobble. It is created once in init and afterwards only cancelled
     * or restarted.
     */
    var animator: ValueAnimator? = null
    private val adapter = LottieIpViewAdapter()
    /**
     * Last content passed to setData, null included. updatePlayback returns at once while it is
     * null, and startMessageAnimation reads its robot list.
     */
    private var courseData: HomeV7Response.HomeContent? = null
    /**
     * Robot list the adapter currently shows. setData compares each new list against it, so an
     * equal list keeps the pager where it is.
     */
    private var cachedItems: List<CourseHomeResponse.RobotRole>? = null
    /**
     * Built in init from the llTRRoot row and filled by setTRItemView.
     */
    private var trHelper: HomeEntryRowBuilder? = null

    /**
     * Returns the child with this id and searches the tree only on a cache miss. A null result is
     * not cached, so a missing id is searched again on every call. The cast to T is unchecked, and
     * callers cast the result again to a concrete widget type; that second cast throws if the
     * layout uses a different class.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View?> findCachedView(id: Int): T? {
        var view: View? = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }

    init {
        // Inflates the layout into this FrameLayout; every findCachedView call below depends on
        // these children existing.
        inflate(context, R.layout.layout_home_ip_item_view_v6, this)
        (findCachedView<View>(R.id.ipPager) as ViewPagerFixed).setCustomizeScrollDuration(1000)
        (findCachedView<View>(R.id.ipPager) as ViewPagerFixed).setAdapter(adapter)
        (findCachedView<View>(R.id.ipPager) as ViewPagerFixed).addOnPageChangeListener(
            this
        )
        (findCachedView<View>(R.id.ipPager) as ViewPagerFixed).setOffscreenPageLimit(
            0
        )
        // The bubble swings from -1 to 1 in 250 ms. With REVERSE mode and 8 repeats it runs 9
        // passes, about 2250 ms in total, and the ninth pass runs forward.
        animator = ValueAnimator.ofFloat(-1f, 1f).setDuration(250)
        animator?.setRepeatMode(ValueAnimator.REVERSE)
        animator?.setRepeatCount(8)
        animator?.addUpdateListener(this)
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // The last pass ends at 1, i.e. 10 degrees, so rotation is reset to 0 here. Cancelling
            // a running animator also reaches onAnimationEnd, so the cancels in
            // startMessageAnimation and updatePlayback level the bubble too.
            override fun onAnimationEnd(animation: Animator) {
                (findCachedView<View>(R.id.lvMsg) as LinearLayout).rotation = 0f
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        // Creates the row helper before any setTRItemView call can reach it.
        trHelper = HomeEntryRowBuilder((findCachedView<View>(R.id.llTRRoot) as LinearLayout))
        // Character taps come back through onItemClick.
        adapter.setItemClickListener(this)
        (findCachedView<View>(R.id.ivSwipLeft) as ImageView).setOnClickListener(
            this
        )
        (findCachedView<View>(R.id.ivSwipRight) as ImageView).setOnClickListener(
            this
        )
        (findCachedView<View>(R.id.vAwardBox) as LottieFixView).setOnClickListener(
            this
        )
        // smallMode is whatever ScreenUtils2.isPad returns. When true, the greeting is capped at
        // 300 dp wide with 16 sp text, and the background gets a flatter ratio.
        val smallMode = ScreenUtils2.isPad(getContext())
        if (smallMode) {
            (findCachedView<View>(R.id.tvGreeting) as TextView).maxWidth =
                ScreenUtils2.dp2px(300f, getContext())
            (findCachedView<View>(R.id.tvGreeting) as TextView).textSize = 16f
        }
        // The background keeps width to height at 375:300 when smallMode is set and 375:420
        // otherwise. The params are set back so the new ratio is laid out.
        val bgLayoutParam = (findCachedView<View>(R.id.ivBg) as ImageView).layoutParams
        (bgLayoutParam as ConstraintLayout.LayoutParams).dimensionRatio =
            if (smallMode) "375:300" else "375:420"
        (findCachedView<View>(R.id.ivBg) as ImageView).setLayoutParams(bgLayoutParam)
    }

    fun setBackgroundUri(uri: String?) {
        ImageServiceImpl.getInstance()
            .displayImage(uri, findCachedView<View>(R.id.ivBg) as ImageView)
    }

    /**
     * Applies a content block from the host. It may be called repeatedly, including with null.
     */
    fun setData(homeContent: HomeV7Response.HomeContent?) {
        courseData = homeContent
        val robots = if (homeContent != null) homeContent.robotList else null
        // A null list always resets the adapter. A non-null list resets it only when it is not
        // equal to the cached list, so a refresh with the same roles keeps the current page.
        if (robots == null || robots != cachedItems) {
            cachedItems = robots
            adapter.setItems(robots)
            (findCachedView<View>(R.id.ipPager) as ViewPagerFixed?)?.setAdapter(
                adapter
            )
            // Reattaching the adapter and jumping to the first page keeps the pager from pointing
            // at an index of the old list.
            adapter.setCurrentPage(
                (findCachedView<View>(R.id.ipPager) as ViewPagerFixed), 0
            )
        }
        if (robots != null) {
            // With zero or one role the arrows are hidden and swiping is disabled. A null list
            // leaves both as they were.
            if (robots.size <= 1) {
                (findCachedView<View>(R.id.ivSwipLeft) as ImageView).visibility =
                    INVISIBLE
                (findCachedView<View>(R.id.ivSwipRight) as ImageView).visibility =
                    INVISIBLE
                (findCachedView<View>(R.id.ipPager) as ViewPagerFixed)
                    .setScrollable(false)
            } else {
                (findCachedView<View>(R.id.ivSwipLeft) as ImageView).visibility =
                    VISIBLE
                (findCachedView<View>(R.id.ivSwipRight) as ImageView).visibility =
                    VISIBLE
                (findCachedView<View>(R.id.ipPager) as ViewPagerFixed)
                    .setScrollable(true)
            }
        }
        // Captures the list so the delayed task works on this call's roles even if setData runs
        // again within the 300 ms.
        val tempRobots = robots
        postDelayed(object : Runnable {
            override fun run() {
                // getOrNull covers an empty or null list; only the first role's selected flag is
                // cleared.
                val role = if (tempRobots != null) tempRobots.getOrNull(0) else null
                role?.selected = false
                // Runs the idle branch of updatePlayback, stopping the current page and showing
                // its message, before the greeting is fetched.
                onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE)
                GreetingManager.getInstance()
                    .fetchGreeting(object : StreamTtsPlayer.PlayerListener {
                        // When speech starts, the voice hint is hidden and the current page's
                        // animation is paused.
                        override fun onStart() {
                            if ((findCachedView<View>(R.id.vVoiceHint) as ImageView).visibility == View.VISIBLE) {
                                (findCachedView<View>(R.id.vVoiceHint) as ImageView).visibility =
                                    GONE
                            }
                            adapter.pauseAt(
                                (findCachedView<View>(R.id.ipPager) as ViewPagerFixed),
                                (findCachedView<View>(R.id.ipPager) as ViewPagerFixed).getCurrentItem()
                            )
                        }

                        // Finish and stop both hide the greeting and stop the current page inside
                        // post. Any exception there is caught and only printed.
                        override fun onFinish() {
                            post(Runnable {
                                try {
                                    (findCachedView<View>(R.id.tvGreeting) as TextView).visibility =
                                        GONE
                                    adapter.stopAt(
                                        (findCachedView<View>(R.id.ipPager) as ViewPagerFixed),
                                        (findCachedView<View>(R.id.ipPager) as ViewPagerFixed).getCurrentItem()
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            })
                        }

                        // Same handling as onFinish, so an interrupted greeting leaves the view in
                        // the same state as a completed one.
                        override fun onStop() {
                            post(Runnable {
                                try {
                                    (findCachedView<View>(R.id.tvGreeting) as TextView).visibility =
                                        GONE
                                    adapter.stopAt(
                                        (findCachedView<View>(R.id.ipPager) as ViewPagerFixed),
                                        (findCachedView<View>(R.id.ipPager) as ViewPagerFixed).getCurrentItem()
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            })
                        }
                    }, object : GreetingManager.GreetingCallback {
                        // The greeting text is shown as soon as it arrives; showVoiceHintOnce
                        // checks this visibility before showing its hint.
                        override fun onGreeting(text: String?) {
                            (findCachedView<View>(R.id.tvGreeting) as TextView).text = text
                            (findCachedView<View>(R.id.tvGreeting) as TextView).visibility =
                                VISIBLE
                        }
                    })
            }
        }, 300)
        // Only loaded content rewinds to the first role and starts the wobble and role audio
        // immediately.
        if (homeContent!=null && homeContent.loaded) {
            adapter.setCurrentPage(
                (findCachedView<View>(R.id.ipPager) as ViewPagerFixed), 0
            )
            startMessageAnimation()
        }

        (findCachedView<View>(R.id.vAwardBox) as LottieFixView).setVisibility(if (TextUtils.isEmpty(
                homeContent?.treasureBoxLottie
            )
        ) GONE else VISIBLE)
        // Visibility above uses TextUtils.isEmpty, while loading here is skipped only for a null
        // url.
        val lottieUrl = homeContent?.treasureBoxLottie
        if (lottieUrl != null) {
            (findCachedView<View>(R.id.vAwardBox) as LottieFixView).setAnimationFromUrl(lottieUrl)
        }

        (findCachedView<View>(R.id.vLiveComment) as LiveCommentView?)!!.loadBulletList()
    }

    fun setFloatHintView(floatItem: HomeV7Response.FloatItem?) {
        (findCachedView<View>(R.id.vOrderView) as HomeOrderView).setFloat(floatItem)
    }

    fun setOrderData(order: HomeOrder?) {
        (findCachedView<View>(R.id.vOrderView) as HomeOrderView).setData(order)
    }

    /**
     * A null group leaves the row as it was.
     */
    fun setTRItemView(group: HomeV7Response.ItemGroup?) {
        if (group != null) {
            trHelper?.bindFeatures(group)
        }
    }

    /**
     * Set after the hint has been shown and never reset, so the hint appears at most once per view
     * instance.
     */
    private var voiceHintShown: Boolean = false

    /**
     * Cancel then start restarts the wobble from -1 even while it is running. The role is taken by
     * the adapter's real position, so the index into robotList follows the data rather than the
     * pager item. A role with empty audio plays nothing.
     */
    fun startMessageAnimation() {
        animator?.cancel()
        animator?.start()
        if (courseData != null && courseData!!.robotList != null) {
            val roleMessage = courseData!!.robotList.getOrNull(
                adapter.getCurrentRealPosition(
                    findCachedView<View>(R.id.ipPager) as ViewPagerFixed
                )
            )
            if (roleMessage != null && !TextUtils.isEmpty(roleMessage.audio)) {
                AudioPlayer.INSTANCE.playPath(roleMessage.audio, null)
            }
        }
    }

    /**
     * If the greeting is visible, this returns without setting the flag, so a later call can still
     * show the hint.
     */
    fun showVoiceHintOnce() {
        if (voiceHintShown) return
        val tv = findCachedView<View>(R.id.tvGreeting) as TextView
        if (tv.visibility == VISIBLE) return
        val view = findCachedView<View>(R.id.vVoiceHint) as ImageView
        view.setVisibility(VISIBLE)
        // The hint hides itself after 4500 ms; if a greeting starts first, onStart hides it
        // sooner.
        view.postDelayed({
            try {
                val gone = findCachedView<View>(R.id.vVoiceHint) as ImageView
                gone.setVisibility(GONE)
            } catch (ignore: Throwable) {
            }
        }, 4500)
        voiceHintShown = true
    }


    //同步动画
    fun updatePlayback(page: Int, play: Boolean) {
        // Returns before setData has stored content. When called from onPageScrollStateChanged,
        // page holds the ViewPager scroll state, where 0 is SCROLL_STATE_IDLE. So 0 means the
        // pager is at rest, and any other value means a drag or settle.
        if (courseData == null) return

        if (page == 0) {
            (findCachedView<View>(R.id.vLiveComment) as LiveCommentView).setPauseState(false)
            // With play set, the current page, live comments and a visible box animation resume.
            if (play) {
                adapter.playAt(
                    (findCachedView<View>(R.id.ipPager) as ViewPagerFixed),
                    (findCachedView<View>(R.id.ipPager) as ViewPagerFixed).getCurrentItem()
                )
                if ((findCachedView<View>(R.id.vAwardBox) as LottieFixView).getVisibility() == VISIBLE) {
                    (findCachedView<View>(R.id.vAwardBox) as LottieFixView?)!!.resumeAnimation()
                }
            } else {
                // Without play, the current page stops, a visible box lottie starts through
                // playAnimation, and the bubble shows the current role's message, even an empty
                // one.
                adapter.stopAt(
                    (findCachedView<View>(R.id.ipPager) as ViewPagerFixed),
                    (findCachedView<View>(R.id.ipPager) as ViewPagerFixed).getCurrentItem()
                )
                if ((findCachedView<View>(R.id.vAwardBox) as LottieFixView).getVisibility() == VISIBLE) {
                    (findCachedView<View>(R.id.vAwardBox) as LottieFixView?)!!.playAnimation()
                }
                val roleMessage = courseData?.robotList?.getOrNull(
                    adapter.getCurrentRealPosition(
                        findCachedView<View>(R.id.ipPager) as ViewPagerFixed
                    )
                )
                if (roleMessage != null) {
                    (findCachedView<View>(R.id.tvMessage) as TextView).text = roleMessage.message
                    if (!TextUtils.isEmpty(roleMessage.message)) {
                    }
                }
            }
        } else {
            (findCachedView<View>(R.id.vLiveComment) as LiveCommentView?)!!.setPauseState(true)
            // Any non-zero state pauses live comments and levels the bubble through cancel.
            animator?.cancel()
            if (play) {
                // With play set, every page player is released. Without it, the pages are paused,
                // the arrow is hidden, the box animation is cancelled and role audio is stopped.
                adapter.releaseAll((findCachedView<View>(R.id.ipPager) as ViewPagerFixed))
            } else {
                adapter.pauseAll((findCachedView<View>(R.id.ipPager) as ViewPagerFixed))
                (findCachedView<View>(R.id.ivMessageArrow) as AppCompatImageView).setVisibility(
                    GONE
                )
                if ((findCachedView<View>(R.id.vAwardBox) as LottieFixView).getVisibility() == VISIBLE) {
                    (findCachedView<View>(R.id.vAwardBox) as LottieFixView?)!!.cancelAnimation()
                }
                AudioPlayer.INSTANCE.stop()
            }
        }
    }

    /**
     * Rotation is the animated value times 10, so the bubble swings between -10 and 10 degrees;
     * for example, 0.5 gives 5 degrees.
     */
    override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
        val v = valueAnimator.animatedValue
        if (v is Float) {
            (findCachedView<View>(R.id.lvMsg) as LinearLayout).rotation =
                v * 10
        }
    }

    /**
     * A null item does nothing. Otherwise the role's route is opened from the hosting activity,
     * and two click reports are sent with the role id.
     */
    override fun onItemClick(view: View, position: Int) {
        val roleMessage = adapter.getItem(position)
        if (roleMessage != null) {

            val context = (ContextUtils.getActivity(getContext()))
            Router.getInstance().open(context,roleMessage.route)

            ReportManager.reportManual(
                getContext(),
                false,
                2,
                CommonUtils.buildJson(
                    "subject", "首页",
                    "role_id", roleMessage.roleId,
                    "third_party_analytics_name", "智学APP首页_点击人物形象"
                ),
                "3.2_A3460480_page.2_Default_area.2_A3460483_ele"
            )
            ReportManager.reportManual(
                AppContextHolder.getAppContext(),
                false,
                2,
                CommonUtils.buildJson(
                    "feature_point", "点击可可老师",
                    "third_party_analytics_name", "智学APP首页_智学首页功能点点击"
                ),
                "3.2_A3460480_page.2_Default_area.2_A4270102_ele"
            )
        }
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackClick(v)
        // A null view or an id not listed falls through without action.
        when (v?.getId()) {
            R.id.ivSwipLeft -> {
                // The left arrow does not move below item 0. The report is sent only when the
                // context resolves to an activity, and that return exits onClick.
                if ((findCachedView<View>(R.id.ipPager) as ViewPagerFixed).getCurrentItem() > 0) {
                    (findCachedView<View>(R.id.ipPager) as ViewPagerFixed).setCurrentItem(
                        (findCachedView<View>(R.id.ipPager) as ViewPagerFixed).getCurrentItem() - 1,
                        true
                    )
                }
                if ((ContextUtils.getActivity(getContext())) == null) return
                ReportManager.reportManual(
                    getContext(),
                    false,
                    2,
                    CommonUtils.buildJson(
                        "subject", "首页",
                        "third_party_analytics_name", "智学APP首页_点击切换人物形象"
                    ),
                    "3.2_A3460480_page.2_Default_area.2_A3460485_ele"
                )
            }

            R.id.ivSwipRight -> {
                // Passes item + 1 whenever the current item is below the adapter count; ViewPager
                // clamps an index past the end to the last item.
                if ((findCachedView<View>(R.id.ipPager) as ViewPagerFixed).getCurrentItem() < adapter.getCount()) {
                    (findCachedView<View>(R.id.ipPager) as ViewPagerFixed).setCurrentItem(
                        (findCachedView<View>(R.id.ipPager) as ViewPagerFixed).getCurrentItem() + 1,
                        true
                    )
                }
                if ((ContextUtils.getActivity(getContext())) == null) return
                ReportManager.reportManual(
                    getContext(),
                    false,
                    2,
                    CommonUtils.buildJson(
                        "subject", "首页",
                        "third_party_analytics_name", "智学APP首页_点击切换人物形象"
                    ),
                    "3.2_A3460480_page.2_Default_area.2_A3460485_ele"
                )
            }

            // The click is reported even when openTreasureBox finds no activity and returns
            // without showing the box.
            R.id.vAwardBox -> {
                openTreasureBox(v?.getContext())
                ReportManager.reportManual(
                    getContext(),
                    false,
                    2,
                    CommonUtils.buildJson(
                        "third_party_analytics_name", "智学APP首页_点击首页宝箱入口"
                    ),
                    "3.2_A3460480_page.2_Default_area.2_A3640063_ele"
                )
            }
        }
    }

    /**
     * Needs an Activity behind the context, and create may also return null; in either case
     * nothing is shown. Tapping the box leads to openBoxAndReport, and dismissing it does nothing
     * more.
     */
    fun openTreasureBox(context: Context?) {
        val activity = ContextUtils.getActivity(context) ?: return

        val config = ExpOpenBoxView.BoxConfig(true)
        config.dismissOnClick = true

        val view: ExpOpenBoxView =
            ExpOpenBoxView.create(activity, 1, config)
                ?: return
        view.restart()
        view.setOnDismissListener { noop() }
        view.setOnBoxClickListener { openBoxAndReport(context, view, activity) }
    }

    /**
     * Every state change reruns updatePlayback with play false: idle stops the page and shows its
     * message, while dragging or settling pauses all pages. Only the start of a drag is reported.
     */
    override fun onPageScrollStateChanged(state: Int) {
        updatePlayback(state, false)
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            if ((ContextUtils.getActivity(getContext())) == null) return
            ReportManager.reportManual(
                getContext(),
                false,
                2,
                CommonUtils.buildJson(
                    "subject", "首页",
                    "third_party_analytics_name", "智学APP首页_滑动人物形象"
                ),
                "3.2_A3460480_page.2_Default_area.2_A3460484_ele"
            )
        }
    }

    /**
     * Left empty; playback follows scroll state only.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }

    companion object {
        /**
         * Empty handler given to the box's dismiss listener.
         */
        private fun noop() {
        }

        /**
         * Lives in the companion, so it holds no reference to this view and works only through the
         * box and activity it receives.
         */
        private fun openBoxAndReport(
            context: Context?,
            box: ExpOpenBoxView,
            activity: Activity
        ) {
            ReportManager.reportManual(
                context,
                false,
                2,
                CommonUtils.buildJson(
                    "third_party_analytics_name", "智学APP首页_点击首页开启宝箱"
                ),
                "3.2_A3460480_page.2_Default_area.2_A3640064_ele"
            )
            // On success the box shows the coin tip, and a visit record with positionId 7 is
            // posted. The home screen is refreshed only when that post succeeds and the activity
            // is a HomeActivityV6.
            BoxOpenRequest.open(
                2,
                null,
                object : BoxOpenRequest.BoxOpenCallback {
                    override fun onBoxOpened(
                        coinTip: String?,
                        tipSubject: String?,
                        result: Map<String?, Any?>?
                    ) {
                        box.showResult(coinTip, tipSubject)
                        val request = PositionRequest()
                        request.positionId = 7
                        // The request body is the PositionRequest serialized with Gson and parsed
                        // back into a JSONObject.
                        NetworkConfig.createRequestWithTag(
                            null,
                            "/wechat/aibackend/app/levelreport/visit",
                            JSONObject(Gson().toJson(request)),
                            object : JsonCallback<Any?>() {
                                override fun onSuccess(paramT: Any?) {
                                    if (activity is HomeActivityV6) {
                                        activity.refreshHome()
                                    }
                                }

                                // Errors from the visit post are ignored, so the home screen is
                                // not refreshed.
                                override fun onError(errorCode: Int, msg: String?) {
                                }
                            }
                        )
                    }

                    // On failure the box closes and the error text is shown as a toast.
                    override fun onBoxError(s: String?) {
                        box.dismiss()
                        ToastUtil.show(s)
                    }
                })
        }
    }
}
