/*
 * Drives the home screen: initViews sets up the views, the grid list, the listeners and the audio
 * permission request, and every onResume calls refreshHome. refreshHome loads the home page
 * content into the recycler items, subscribes to the float ad and then shows either a one-time
 * guide route or the popup ads. Drag, scroll, pause/resume and events switch the IP pager view
 * between play states 0 and 1. Voice wake-up runs through tryOpenVoiceWake only after permission
 * is granted and a remote config block-list check passes. A config listener added there and
 * removed in onDestroy stops wake-up when a later config change disables it.
 */
package com.alvevel.phonics.home.v6

import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.cydevex.ad.model.AdInfo
import cn.cydevex.ad.model.AdItem
import cn.cydevex.ad.model.AdSlot
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.business.recycler.BaseRecyclerAdapter
import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.business.util.AiChatVoiceManager
import com.alvevel.business.util.ThreadUtil
import com.alvevel.crazyquiz.util.JsonCallback
import com.alvevel.phonics.R
import com.alvevel.phonics.account.account.PhoneBindState
import com.alvevel.phonics.activity.main.MainActivity
import com.alvevel.phonics.util.ClipboardRouteResolver as ClipboardResolver
import com.alvevel.phonics.base.BaseUIActivity
import com.alvevel.phonics.base.banner.AdRepository
import com.alvevel.phonics.base.bridge.AlbumListCallback
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.ad.AdResponse
import com.alvevel.phonics.base.extension.isPad
import com.alvevel.phonics.base.gsonparsemodel.MineHeadModel
import com.alvevel.phonics.base.utils.NavigationGuard
import com.alvevel.phonics.base.utils.openPage
import com.alvevel.phonics.base.view.NormalAdDlg
import com.alvevel.phonics.base.view.NormalAdView
import com.alvevel.phonics.base.view.NormalItemDecoration
import com.alvevel.phonics.base.view.NormalLoadingEmptyView
import com.alvevel.phonics.base.view.crop.dpToPx
import com.alvevel.phonics.base.w.OnlineConfigManager
import com.alvevel.phonics.course.ui.CourseEvent
import com.alvevel.phonics.home.v5.HomeOrder
import com.alvevel.phonics.home.v5.SalePopupLoader
import com.alvevel.phonics.home.v5.viewmodel.AdPositionIds
import com.alvevel.phonics.home.v6.adapter.HomeGirdAdAdapter
import com.alvevel.phonics.home.v6.adapter.HomeGirdAdHorScrollAdapter
import com.alvevel.phonics.home.v6.adapter.HomeV7Item
import com.alvevel.phonics.home.v6.adapter.HomeV7TitleAdapter
import com.alvevel.phonics.home.v6.alpha.GreetingManager
import com.alvevel.phonics.home.v6.alpha.ViewAlphaHelper
import com.alvevel.phonics.home.v6.model.HomeV7Response
import com.alvevel.phonics.home.v6.model.SubjectInfo2
import com.alvevel.phonics.home.v6.view.GradeSettingView
import com.alvevel.phonics.home.v6.view.HomeIpPagerView
import com.alvevel.phonics.home.view.CusAppBarLayout
import com.alvevel.phonics.im.message.MessageActivityPh
import com.alvevel.phonics.me.viewmodel.MeViewModel
import com.alvevel.phonics.netcheck.RemoteConfigs
import com.alvevel.phonics.rtc.bridge.RtcImConfig
import com.alvevel.phonics.shared.update.AppUpdater
import com.alvevel.phonics.sign.UserSignHelper
import com.alvevel.phonics.ui.widget.faceu.FaceuManager
import com.alvevel.phonics.vipflow.VipManager
import com.obvalia.utils.getAppHelper
import com.obvalia.utils.AppContextHolder
import com.obvalia.utils.AppUtils
import com.obvalia.utils.EventMessage
import com.obvalia.utils.media.PermissionManager
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import lib.common.ad.AdTracker
import app.analytics.CommonUtils
import app.analytics.ReportManager
import app.chat.message.MemberInfoManager
import app.media.AdViewBinder
import com.alvevel.phonics.base.utils.Router
import me.jessyan.autosize.internal.CancelAdapt
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import kotlin.collections.ArrayList

/**
 * 首页
 *
 *
 */

open class HomeActivityV6 : BaseUIActivity(), Toolbar.OnMenuItemClickListener, ViewPager.OnPageChangeListener,
    View.OnClickListener, CancelAdapt {
    private var focusHelper: ClipboardResolver? = null
    /**
     * Runs on every online config change and re-checks the block list through isFaceuDisabled.
     * When the device is now blocked, it clears the wake URL and stops any recognition already in
     * progress, so a disable pushed after start-up still takes effect.
     */
    private val configListener = OnlineConfigManager.ChangeListener {
        if (isFaceuDisabled()) {
            AiChatVoiceManager.setWakeUrl(null)
            AiChatVoiceManager.stopRecognition()
        }
    }

    /**
     * Loads the sale popup order data for the IP pager. refreshHome passes it a callback that
     * unwraps a Result, so the pager gets null when the request fails.
     */
    private val orderDataHolder = SalePopupLoader()
    /**
     * The view model is created lazily on first access. Both refreshHome and the observer set up
     * in initViews read it through meViewModel.
     */
    private val meViewModelLazy = lazy { getViewModel<MeViewModel>() }
    private val meViewModel get() = meViewModelLazy.value
    /**
     * This single adapter backs rcView for the activity's lifetime. refreshHome replaces its whole
     * item list on each successful load, and the span lookup in initViews reads it.
     */
    private val adapter = BaseRecyclerAdapter<RecyclerItem<*>>()

    /**
     * A single popup slot. The subscription in refreshHome gets back a result keyed by this same
     * ad id and passes that entry to showFloatAd.
     */
    private val popupAdSlots = arrayOf(
        AdSlot.Builder().setType(1)
            .setAdId(AdPositionIds.getAdId("MAIN_POPUP_UP")).build()
    )

    private fun showAdDialog(item: AdItem?) {
        NormalAdDlg.showAd(this, item)
    }

    /**
     * 显示广告
     */
    private fun showFloatAd(adInfo: AdInfo?) {
        // Only the first item of the ad is shown. A null info, a null item list or an empty item
        // list all return without touching the float view.
        val item = adInfo?.items?.getOrNull(0) ?: return
        findViewById<NormalAdView>(R.id.vFloatAd).setData(item)
    }

    /**
     * 处理广告响应
     */
    private fun handleAdClick(item: AdItem?) {
        if (item == null) {
            return
        }
        // Items without a click URL are ignored and no click is tracked. Otherwise the page opens
        // first and the click is recorded afterwards.
        val clickUrl = item.click_url ?: return
        this.openPage(clickUrl)
        AdTracker.getInstance().trackClick(item)
    }

    private fun loadPopupAds(coldBoot: Boolean) {
        // The place id depends only on whether NetworkConfig reports the product environment.
        val placeId = if (NetworkConfig.isProductEnv()) 1260156L else 1125021L
        AdRepository.fetchColdBootAds(placeId, coldBoot, object : AlbumListCallback<AdResponse>() {
            override fun onSuccess(response: AdResponse?) {
                val adItems = response?.entity?.adItems ?: return
                // Each returned ad is handled on its own, using only its first item. For example,
                // a response with one adType 0 entry and one adType 2 entry shows a dialog for the
                // first entry and opens the second entry's click URL right away through
                // handleAdClick.
                adItems.forEach { adData ->
                    val item = adData.items?.getOrNull(0)
                    if (adData.adType == 0) {
                        showAdDialog(item)
                    } else {
                        handleAdClick(item)
                    }
                }
            }

            override fun onError(code: Int, msg: String?) {

            }

        })
    }

    /**
     * Returns true when the remote "disable_faceu" string marks this device as blocked. As a side
     * effect it clears the wake URL in every blocked case.
     */
    private fun isFaceuDisabled(): Boolean {
        val disableFaceu = OnlineConfigManager.getInstance().getString("disable_faceu")
        val channel = getAppHelper().packageChannel()
        if (!TextUtils.isEmpty(disableFaceu)) {
            // An "iPad" token in the config blocks every device that AppUtils reports as a pad.
            if (disableFaceu.contains("iPad") && AppUtils.isPad(AppContextHolder.get())) {
                AiChatVoiceManager.setWakeUrl(null)
                return true
            }
        }
        // These are plain substring checks. A config string that contains the device model, the
        // brand or the package channel anywhere inside it blocks the device; no list parsing or
        // exact matching is done.
        if (disableFaceu.contains(Build.MODEL) || disableFaceu.contains(Build.BRAND) || disableFaceu.contains(
                channel
            )
        ) {
            AiChatVoiceManager.setWakeUrl(null)
            return true
        }
        return false
    }

    private fun tryOpenVoiceWake() {
        // If recognition is already running the call does nothing, so the repeated calls from
        // onResume and the permission callbacks don't start wake-up twice.
        if(AiChatVoiceManager.isRecognizing()){
            return
        }
        // The listener is added on every call that gets past the recognizing check (the set keeps
        // it once) and removed in onDestroy, so later config updates can stop wake-up even while
        // the app is running.
        OnlineConfigManager.getInstance().addListener(configListener)
        // The block-list check comes after the listener is added, so even a blocked device is told
        // about later config changes.
        if (isFaceuDisabled()) {
            AiChatVoiceManager.setWakeUrl(null)
            return
        }
        // Wake-up is configured only when permission is already granted; this method never asks
        // for permission itself. After that it sets the optional custom wake word, then the jump
        // route, then signals the app foreground, and finally shows the pager's voice hint.
        if (PermissionManager.getInstance().isGranted(this)) {
            val customWakeWord = OnlineConfigManager.getInstance().getString("wake_word")
            if (!TextUtils.isEmpty(customWakeWord)) {
                Log.e("zdzd", "tryOpenVoiceWake: $customWakeWord", )
                AiChatVoiceManager.setWakeWord(customWakeWord)
            }
            AiChatVoiceManager
                .setWakeUrl(OnlineConfigManager.getInstance().getString("voice_wake_jump_route"))
            AiChatVoiceManager.onAppForeground()
            findViewById<HomeIpPagerView>(R.id.vpHomeIp).showVoiceHintOnce()
        }
    }


    /**
     * Runs on every onResume with both flags false, and from the empty view's retry with coldBoot
     * true. The coldBoot flag only reaches the popup ad request; loaded is copied onto the
     * response content.
     */
    fun refreshHome(loaded: Boolean = false, coldBoot: Boolean = false) {
        meViewModel.refreshAll()
        orderDataHolder.requestPopup {
            val data: HomeOrder? = it.getOrNull()
            findViewById<HomeIpPagerView>(R.id.vpHomeIp).setOrderData(data)
        }
        // The request body is an empty SubjectInfo2 serialized with Gson. The loading view stays
        // up until the callback either shows an error or hides it for good.
        val request = SubjectInfo2()
        findViewById<NormalLoadingEmptyView>(R.id.vEmpty).showLoading()
        val callback =
            object : JsonCallback<HomeV7Response?>() {
                override fun onError(code: Int, msg: String?) {
                    findViewById<NormalLoadingEmptyView>(R.id.vEmpty).showError(msg)
                }

                override fun onSuccess(response: HomeV7Response?) {
                    // The pager gets the whole content first, then the float hint and the
                    // top-right items. All of these accept null when the response or its content
                    // is missing.
                    findViewById<HomeIpPagerView>(R.id.vpHomeIp).setData(response?.content)
                    response?.content?.loaded = loaded
                    findViewById<HomeIpPagerView>(R.id.vpHomeIp).setFloatHintView(response?.content?.floatItem)
                    findViewById<HomeIpPagerView>(R.id.vpHomeIp).setTRItemView(response?.content?.topRightFloatItems)

                    val items = ArrayList<RecyclerItem<*>>()
                    val banners = response?.content?.middleItems
                    var hasBanners = false
                    // More than three middle banners use the horizontal scroll adapter; one to
                    // three use the grid adapter. For example, four banners give a scrolling row
                    // and three give a grid. Without banners, no banner row is added.
                    if (banners != null && banners.size > 0) {
                        if (banners.size > 3) {
                            items.add(HomeGirdAdHorScrollAdapter(banners))
                        } else {
                            items.add(HomeGirdAdAdapter(banners))
                        }

                        hasBanners = true
                    }
                    // The 24dp module gap is converted to pixels. When banners exist, the first
                    // title is spaced this far below the banner row; otherwise that title gets 0.
                    val paddingBetweenModule = AppUtils.dpToPx(24f, this@HomeActivityV6.baseContext)
                    val paddingTopForModuleTitle1 = if (hasBanners) paddingBetweenModule else 0
                    val channel = getAppHelper().packageChannel()
                    val isBbg = channel.startsWith("bbg_")
                    // Each bottom group adds one title row followed by its item rows, in response
                    // order. A group whose items are null adds only its title. Skipped groups add
                    // nothing, so the next shown group still counts as the first one.
                    response?.content?.bottomItems?.also {
                        it.forEachIndexed { index, data ->
                            if (isBbg && TextUtils.equals(data.name, "AI创作")) {// bbg_ channels don't offer this feature
                                return@forEachIndexed
                            }
                            items.add(
                                HomeV7TitleAdapter(
                                    data.name,
                                    when {
                                        // The first shown title is the one added while the
                                        // list is still empty.
                                        items.isEmpty() -> paddingTopForModuleTitle1
                                        else -> paddingBetweenModule
                                    }
                                )
                            )
                            data.items?.also {
                                it.forEach({ item ->
                                    if (isBbg && TextUtils.equals(item.name, "拍题讲解")) {// bbg_ channels don't offer this feature
                                        return@forEach
                                    }
                                    items.add(HomeV7Item(item))
                                })
                            }
                        }
                    }
                    // The list is built off to the side and swapped in as a whole, so the grid
                    // never shows a partly built list.
                    adapter.replaceItems(items, true)
                    findViewById<NormalLoadingEmptyView>(R.id.vEmpty).hideForever()
                }
            }
        // The home page request is posted to the main thread after a 500 ms delay. The loading
        // state shown above covers that gap.
        ThreadUtil.runOnMainThreadDelayed({
            NetworkConfig.createRequestWithTag(
                null,
                "/wechat/aibackend/app/homepage/v3",
                JSONObject(Gson().toJson(request)),
                callback
            )
        }, 500L)
        // A new subscription is made on every refresh. An empty result leaves the float ad as it
        // was.
        AdTracker.getInstance().subscribe(popupAdSlots) {
            if (it.isNotEmpty()) {
                showFloatAd(it[AdPositionIds.getAdId("MAIN_POPUP_UP")])
            }
        }
        // The phone-bind flag is one-shot. It is cleared before anything else, so the guide route
        // can open at most once per flag set. When the guide opens, popup ads are skipped for this
        // refresh.
        if (PhoneBindState.getInstance().isEnabled) {
            PhoneBindState.getInstance().isEnabled = false
            val newRegisterRtcGuideUrl =
                OnlineConfigManager.getInstance().getString("new_register_rtc_guide_route")
            val isRtcGuide =
                OnlineConfigManager.getInstance().getString("new_register_rtc_guide") == "true"
            // Both config values must agree: the route has to be non-empty and the switch has to
            // be exactly the string "true". Any other case falls back to popup ads.
            if (!TextUtils.isEmpty(newRegisterRtcGuideUrl) && isRtcGuide) {
                Router.getInstance().open(this, newRegisterRtcGuideUrl)
            } else {
                loadPopupAds(coldBoot)
            }
        } else {
            loadPopupAds(coldBoot)
        }
    }

    override fun initViews() {
        // The clipboard resolver is created here. onWindowFocusChanged calls it through a safe
        // call, so focus events that arrive earlier do nothing.
        focusHelper = ClipboardResolver(this)
        AdViewBinder.bind(this, findViewById(R.id.vTitleBarContainer))
        findViewById<CusAppBarLayout>(R.id.appBarLayout).dragListener =
            object : CusAppBarLayout.DragListener {
                // Holds the last reported drag state, 1 while dragging and 0 otherwise. It starts
                // as null, so the first callback always updates the pager; after that, repeated
                // callbacks with the same state are ignored.
                private var lastState: Int? = null

                override fun onDragStateChanged(dragging: Boolean) {
                    // The float ad is toggled on every callback, even when the state did not
                    // change, and only the playback update is de-duplicated.
                    findViewById<NormalAdView>(R.id.vFloatAd).toggleDelayed(!dragging)
                    val state = when {
                        dragging -> {
                            1
                        }
                        else -> {
                            0
                        }
                    }
                    if (lastState != state) {
                        when {
                            dragging -> {
                                findViewById<HomeIpPagerView>(R.id.vpHomeIp).updatePlayback(1, true)
                            }
                            else -> {
                                findViewById<HomeIpPagerView>(R.id.vpHomeIp).updatePlayback(0, true)
                            }
                        }
                        lastState = state
                    }
                }
            }

        findViewById<NormalLoadingEmptyView>(R.id.vEmpty).setBlackBg(Color.parseColor("#634DF3"))
        findViewById<TextView>(R.id.tvFunPoint).text =
            VipManager.getInstance().pointBalance
        findViewById<TextView>(R.id.tvGrade).text = RemoteConfigs.getGrade()
        findViewById<TextView>(R.id.tvGrade).setOnClickListener(this)
        findViewById<TextView>(R.id.tvUsername).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.clFunPoint).setOnClickListener(this)
        // The grade label is set from the stored value right away and set again when the user
        // config check calls back.
        RemoteConfigs.checkUserConfig {
            findViewById<TextView>(R.id.tvGrade).text = RemoteConfigs.getGrade()
        }

        UserSignHelper.getInstance().setActivity(this)
        findViewById<RecyclerView>(R.id.rcView).adapter = adapter
        // A pad gets three columns and a phone gets two. The lookup below reads each item's
        // itemType as its span, and 0 means the full row. For example, on a phone an item of type
        // 1 takes half the row, while titles and banners of type 0 take the whole row.
        val spanCount = if (isPad()) 3 else 2
        val layoutManager = GridLayoutManager(this, spanCount)
        findViewById<RecyclerView>(R.id.rcView).setLayoutManager(layoutManager)
        layoutManager!!.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val list = adapter.getItems()
                var itemType = 0
                list?.also {
                    // Positions outside the current list keep itemType 0 and fall back to the full
                    // row.
                    if (position < it.size && position >= 0) {
                        itemType = it[position].itemType
                    }
                }
                return if (itemType == 0) spanCount else itemType
            }
        })
        findViewById<RecyclerView>(R.id.rcView).addItemDecoration(
            NormalItemDecoration(
                0, 0, 0, dpToPx(
                    20
                )
            )
        )
        findViewById<RecyclerView>(R.id.rcView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Playback goes to state 0 only when scrolling has stopped; dragging and settling
                // both switch it to 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    findViewById<HomeIpPagerView>(R.id.vpHomeIp).updatePlayback(0, true)
                } else {
                    findViewById<HomeIpPagerView>(R.id.vpHomeIp).updatePlayback(1, true)
                }
            }
        })
        // The title bar starts fully transparent and fades in as the app bar collapses.
        ViewAlphaHelper.setViewAlpha(findViewById<ConstraintLayout>(R.id.vTitleBarContainer), 0f)
        findViewById<CusAppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener { appBarLayout, i ->
            val offset = Math.abs(i).toFloat()
            // Alpha grows twice as fast as the collapse. With a 400 px scroll range, an offset of
            // 100 gives 0.5 and an offset of 200 gives 1.0; values past half the range go above 1.
            val alpha = 2 * (offset / appBarLayout.totalScrollRange)
            ViewAlphaHelper.setViewAlpha(
                findViewById<ConstraintLayout>(R.id.vTitleBarContainer),
                alpha
            )
        }
        val appUpdater = AppUpdater(this)
        // Any download left over from the app updater is cancelled each time the home views are
        // set up.
        appUpdater.cancelDownload()

        findViewById<NormalLoadingEmptyView>(R.id.vEmpty).refreshListener = View.OnClickListener {
            this@HomeActivityV6.refreshHome(
                false,
                true
            )
        }
        AdViewBinder.attach(this)
        // Each header update pushes the nickname and avatar to the name label, the member info,
        // the face prompt and the sign helper. A null model passes nulls to all of them.
        meViewModel.getMineHeadLiveData().observe(this) { model: MineHeadModel? ->
            findViewById<TextView>(R.id.tvUsername).text = model?.nickname
            MemberInfoManager.getInstance().setUserKey(model?.avatar)
            FaceuManager.getInstance().setPrompt(model?.nickname)
            UserSignHelper.getInstance().setUserInfo(model?.nickname, model?.avatar)
        }
        // On the RemoteConfigs vendor branch, the audio permission is asked at most once. The
        // stored flag is set whatever the result, and later launches start wake-up only if
        // permission is already granted. All other devices ask again on each initViews.
        if (RemoteConfigs.isHuawei()) {
            if (!RemoteConfigs.isHuaweiHomeAudioRequest()) {
                PermissionManager.getInstance().requestPermission(this) {
                    if (it) {
                        tryOpenVoiceWake()
                    }
                    RemoteConfigs.setHuaweiHomeAudioRequest(true)
                }
            } else if (PermissionManager.getInstance().isGranted(this)) {
                tryOpenVoiceWake()
            }
        } else {
            PermissionManager.getInstance().requestPermission(this) {
                if (it) {
                    tryOpenVoiceWake()
                }
            }
        }
        // Greetings resume only when the config flag allows it, and the flag defaults to true.
        // onPause always pauses them.
        if (OnlineConfigManager.getInstance().getBoolean("android_greet_enable", true)) {
            GreetingManager.getInstance().resume()
        }
    }

    /**
     * Selected maps to play state 0 and unselected maps to 1, the same mapping used by the drag
     * and scroll listeners.
     */
    fun setIpPageSelected(enable: Boolean) {
        when {
            enable -> {
                findViewById<HomeIpPagerView>(R.id.vpHomeIp).updatePlayback(0, true)
            }
            else -> {
                findViewById<HomeIpPagerView>(R.id.vpHomeIp).updatePlayback(1, true)
            }
        }
    }

    @AutoClick
    override fun onClick(view: View?) {
        AutoClickHelper.record(view)
        when (view?.id) {
            // The grade label and the username both open the shared grade panel from MainActivity.
            // When gradeSettingView is null, nothing opens, but the click is still reported.
            R.id.tvGrade, R.id.tvUsername -> {
                // The callback gets the chosen grade. It updates the label, stores the grade, then
                // hides the panel.
                MainActivity.gradeSettingView?.updateGrades(RemoteConfigs.getGrade()) {
                    findViewById<TextView>(R.id.tvGrade).text = it
                    RemoteConfigs.setGrade(it)
                    MainActivity.gradeSettingView?.hidePanel()
                }
                ReportManager.reportManual(
                    AppContextHolder.get(),
                    false,
                    2,
                    CommonUtils.buildJson(
                        "feature_point",
                        "年级",
                        "third_party_analytics_name",
                        "智学APP首页_智学首页功能点点击"
                    ),
                    "3.2_A3460480_page.2_Default_area.2_A4270102_ele"
                )
            }
            R.id.clFunPoint -> {
                // Opens the points route from VipManager and reports the click with the same event
                // id as the grade click, differing only in the feature_point value.
                Router.getInstance().open(this, VipManager.getInstance().aiHomePointRoute)
                ReportManager.reportManual(
                    AppContextHolder.get(),
                    false,
                    2,
                    CommonUtils.buildJson(
                        "feature_point",
                        "积分",
                        "third_party_analytics_name",
                        "智学APP首页_智学首页功能点点击"
                    ),
                    "3.2_A3460480_page.2_Default_area.2_A4270102_ele"
                )
            }

        }
    }


    override fun onEventMainThread(event: EventMessage?) {
        // The base class handles the event first. Any exception from the handling here is caught
        // and printed, so one bad event never reaches the caller.
        super.onEventMainThread(event)
        try {
            if (event?.type == CourseEvent.PAUSE_ALL_LOTTIE) {
                setIpPageSelected(false)
            } else if (event?.type == VipManager.VipEvent.VIP_UPDATE) {
                findViewById<TextView>(R.id.tvFunPoint).text =
                    VipManager.getInstance().pointBalance
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        // Only the msg item opens messages, yet every item is reported as handled, because the
        // method returns true.
        if (menuItem?.itemId == R.id.msg) {
            MessageActivityPh.openMessages(this)
            ReportManager.reportTag("Main_Page_New", "点击通知消息")
        }
        return true
    }

    override fun onPageSelected(position: Int) {
        // Each selected page sends a report with its index as tabIndex.
        ReportManager.reportWithParams(
            this, "Main_Page_New", "点击课程tab",
            mapOf("tabIndex" to position)
        )
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_home_v6
    }

    override fun onPause() {
        super.onPause()
        Log.e("zdzd", "home v6 onPause: ", )
        // The pause state is posted to the main thread rather than set inline.
        ThreadUtil.runOnMainThread {
            findViewById<HomeIpPagerView>(R.id.vpHomeIp).updatePlayback(1, true)
        }
        GreetingManager.getInstance().pause()

    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads the whole home page and runs the guide or popup-ad choice again. It
        // also refreshes the VIP and goods info and sends the robot entrance request with no
        // callback.
        refreshHome()
        VipManager.getInstance().fetchUserVipInfo()
        VipManager.getInstance().fetchGoodInfo()
        NetworkConfig.createRequestWithTag(this, "/aicourse/ai/robot/entrance/dialog", null, null)
        Log.e("zdzd", "home v6 onResume: ", )
        RtcImConfig.getInstance().fetchConfig()
        // The play state and the wake-up attempt are posted together, so wake-up starts after the
        // rest of onResume has run.
        ThreadUtil.runOnMainThread {
            findViewById<HomeIpPagerView>(R.id.vpHomeIp).updatePlayback(0, true)
            tryOpenVoiceWake()
        }
        ReportManager.reportManual(
            AppContextHolder.get(),
            false,
            1,
            CommonUtils.buildJson(
                "third_party_analytics_name",
                "智学APP首页_智学首页曝光"
            ),
            "3.2_A3460480_page.2_Default_area.2_A4630006_ele"
        )
    }

    override fun onDestroy() {
        // The config listener added in tryOpenVoiceWake is removed before the base teardown, so
        // config changes no longer reach this activity.
        OnlineConfigManager.getInstance().removeListener(configListener)
        super.onDestroy()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Each time the window regains focus, the clipboard is checked again for a link to
            // resolve.
            focusHelper?.resolveClipboardLink()
        }
    }

    override fun canNavigateBack(): Boolean {
        // Back navigation is allowed only while NavigationGuard is not blocking.
        return !NavigationGuard.isBlocking
    }
}
