package com.alvevel.phonics.activity.main

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.TabActivity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TabHost
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.alvevel.phonics.R
import com.alvevel.phonics.account.LoginPhoneCache
import com.alvevel.phonics.account.landing.LandingActivityPh
import com.alvevel.phonics.aicamera.ActiveScreen
import com.alvevel.phonics.app.AppBootstrap
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.base.X5Manager
import com.alvevel.phonics.base.advert.ListViewModel
import com.alvevel.phonics.base.advert.SelectionState
import com.alvevel.phonics.base.w.OnlineConfigManager
import com.alvevel.phonics.base.extension.setStatusBarStyle
import com.alvevel.phonics.base.extension.setStatusBarTint
import com.alvevel.phonics.base.network.ApiClient as HttpTask
import com.alvevel.phonics.base.lottie.ExitMode
import com.alvevel.phonics.base.contract.ExtraMarker
import com.alvevel.phonics.base.popuplist.manager.PopupListManager
import com.alvevel.phonics.base.track.EventTracker
import com.alvevel.phonics.base.utils.SafeVersionChecker
import com.alvevel.phonics.base.utils.StatusBarUtils as StatusBarHelper
import com.alvevel.phonics.course.audio.WebGlSupportChecker
import com.alvevel.phonics.course.ui.CourseEvent
import com.alvevel.phonics.course.ui.CourseListActivity
import com.alvevel.phonics.course.ui.CourseStatActivity
import com.alvevel.phonics.course.view.CourseActivityV3
import com.alvevel.phonics.discovery.DiscoveryActivity
import com.alvevel.phonics.home.v5.HomeActivityV5
import com.alvevel.phonics.home.v6.HomeActivityV6
import com.alvevel.phonics.home.v6.view.GradeSettingView
import com.alvevel.phonics.im.message.MessageActivityPh
import com.alvevel.phonics.me.view.MeActivityPh
import com.alvevel.phonics.netcheck.NetDetectionReporter
import com.alvevel.phonics.netcheck.RemoteConfigs
import com.alvevel.phonics.productaudioplay.ui.SongsActivityPh
import com.alvevel.phonics.push2.PushCallbackHandler
import com.alvevel.phonics.sign.UserSignHelper
import com.alvevel.phonics.sign.view.SignInfoView
import com.alvevel.phonics.vipflow.VipManager
import com.obvalia.utils.AccountManager
import com.obvalia.utils.EventMessage
import com.obvalia.utils.extension.isTabletDevice
import com.obvalia.utils.extension.setBold
import com.obvalia.utils.media.PermissionManager

import app.vendor.push.PushDeviceHelper as ChannelChecker
import common.platform.account.AccountEvent
import app.analytics.ReportManager
import app.http.log.NativeReporter
import app.core.route.RouteParams
import com.alvevel.phonics.base.utils.Router

import app.image.ImageServiceImpl
import lib.common.media.HostStatus
import app.chat.message.MessageEvent as ChatMessageEvent
import core.chat.client.message.ChatClient as ChatMessageManager
import vendor.service.push.callback.PushCallbackReporter

import de.greenrobot.event.EventBus
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named

import me.jessyan.autosize.internal.CancelAdapt

import org.json.JSONObject

/**
 * Hosts the bottom tab bar through TabActivity; each tab is a child activity started from the
 * Intent built in createTab. The companion keeps a static handle to the live instance so other
 * screens can switch tabs.
 */
open class MainActivity : TabActivity(), ExtraMarker, CancelAdapt {
    companion object {
        private val USER_ID_KEY = "userId"
        private val BLANK_BOTTOM_HEIGHT_KEY = "blank_bottom_height"
        private val FROM_TAB_KEY = "from_tab"
        private val TAB_HOME_PAGE = "tab_home_page"
        private val TAB_MY = "tab_my"
        private val TAB_COURSE = "tab_course"
        private val TAB_COURSE_STAT = "tab_course_stat"
        private val TAB_DISCOVERY = "tab_discovery"

        private val OUT_URI_KEY = "out_uri"
        private val LOGIN_AND_OPEN_KEY = "login_and_open"
        private val INIT_TAB_KEY = "init_tab"
        private val ACTION_KEY = "action"
        private val LOGOUT_ACTION = "logout"

        val tabCourseTag: String
            get() = TAB_COURSE

        val tabHomeTag: String
            get() = TAB_HOME_PAGE

        val tabMyTag: String
            get() = TAB_MY

        val tabDiscoveryTag: String
            get() = TAB_DISCOVERY

        val outUriKey: String
            get() = OUT_URI_KEY

        val loginAndOpenKey: String
            get() = LOGIN_AND_OPEN_KEY

        val tabInitKey: String
            get() = INIT_TAB_KEY

        /**
         * Assigned in onCreate and cleared in onDestroy; null whenever no MainActivity is alive.
         */
        @SuppressLint("StaticFieldLeak")
        var instance: MainActivity? = null
            private set

        @SuppressLint("StaticFieldLeak")
        var gradeSettingView: GradeSettingView? = null
            private set

        /**
         * Does nothing when no MainActivity exists.
         */
        fun navigateToTab(tab: String, params: RouteParams?) {
            instance?.let { it.toTab(tab, params) }
        }

        fun createIntent(ctx: Context): Intent {
            return Intent(ctx, MainActivity::class.java)
        }

        fun start(ctx: Context) {
            startWithParams(ctx, "", null)
        }

        /**
         * Also marks the launch as login-and-open; handleIntent stores that flag and createTab
         * forwards it to every tab activity. CLEAR_TOP removes any activities stacked above an
         * existing MainActivity in the task.
         */
        fun startWithSource(ctx: Context, source: String?) {
            ReportManager.reportWithTag(ctx, "Main_Page", "页面进入")
            val intent = MainActivity.createIntent(ctx)
            intent.putExtra(MainActivity.loginAndOpenKey, true)
            intent.putExtra(MainActivity.outUriKey, source)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            ctx.startActivity(intent)
        }

        fun startWithParams(ctx: Context, source: String? = null, initTab: String? = null) {
            ReportManager.reportWithTag(ctx, "Main_Page", "页面进入")
            val intent = MainActivity.createIntent(ctx)
            intent.putExtra(MainActivity.outUriKey, source)
            // The init tab extra is only added when non-empty, so handleInitTab sees null and the
            // home tab stays selected.
            if (!TextUtils.isEmpty(initTab)) {
                intent.putExtra(MainActivity.tabInitKey, initTab)
            }
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            ctx.startActivity(intent)
        }
    }

    enum class MainEvent {
        SCREEN_CONFIG_CHANGE,
        BUY_COURSE_STATE
    }

    private var tabHost: TabHost? = null
    private var tabHomeView: View? = null
    private var tabCourseView: View? = null
    private var tabCourseStatView: View? = null
    private var tabDiscoveryView: View? = null
    private var tabMyView: View? = null
    private var signInfoView: SignInfoView? = null
    private var configListener: OnlineConfigManager.ChangeListener? = null
    /**
     * Records which tab set setupTabs built, so the config listener rebuilds only when
     * SafeVersionChecker's answer has flipped.
     */
    private var useHomeV5: Boolean = false
    /**
     * Null until handleIntent reaches its end; createTab forwards it only when non-null.
     */
    private var loginAndOpen: Boolean? = null
    private var unreadObserver: Observer<Int>? = null
    private var statObserver: Observer<SelectionState>? = null
    private var statCount: Int = 0
    /**
     * Zero means there was no earlier back press.
     */
    private var lastBackPressTime: Long = 0L
    private val repository: ListViewModel by named<ListViewModel>().let { qualifier ->
        lazy { getKoin().get<ListViewModel>(qualifier) }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Immersive mode is applied before super.onCreate and setContentView, so the window flags
        // are in place before any content exists.
        val isImmersive = StatusBarHelper.isImmersiveEnabled()
        if (isImmersive) {
            StatusBarHelper.applyImmersiveStatusBar(this, true, false)
        }
        super.onCreate(savedInstanceState)
        if (!StatusBarHelper.isImmersiveEnabled()) {
            setStatusBarStyle()
        }
        setContentView(R.layout.activity_main_ph)
        instance = this
        refreshUserSign()
        initViews()
        PopupListManager.instance.attachActivity(this)
        AppBootstrap.initBuyStatusSync()
        ImageServiceImpl.getInstance().preload(AppGlobals.getBaseConfig().getString("snapshot_logo_pic")) { _, _, _ ->
        }
        // Read before handleIntent because handleIntent removes the action extra; reading it
        // afterwards would always give null.
        val action = intent.getStringExtra(ACTION_KEY)
        handleIntent(intent)
        // A logout request stops setup here, so no tabs, listeners or reports are created for this
        // instance.
        if (action?.let { it.length > 0 && it.equals(LOGOUT_ACTION) } == true) {
            return
        }
        // Tabs must exist before the init tab is applied. toTab posts its work to the main
        // handler, so the switch happens after onCreate returns.
        setupTabs()
        highlightTab(TAB_HOME_PAGE)
        handleInitTab(intent)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setupTabListeners()
        X5Manager.reportAppsAsync(this)
        X5Manager.reportPendingSwitch()
        if (isTabletDevice() && !X5Manager.isX5Enabled()) {
            WebGlSupportChecker.getInstance().checkSupport(this, null)
        }
        application.registerActivityLifecycleCallbacks(SongsActivityPh.createShareButtonHook())
        LoginPhoneCache.INSTANCE.saveLoginInfo()
        RemoteConfigs.checkUserConfig {}
        VipManager.getInstance().fetchUserVipInfo()
        VipManager.getInstance().fetchGoodInfo()
        NetDetectionReporter.getInstance().start()
        val prefs = AccountManager.getInstance().getPreferences()
        // The config value must be a decimal integer string. When the key is missing, 0 is stored.
        val androidCoreCount = OnlineConfigManager.getInstance().getStringOrDefault("android_core_count", "0").toInt()
        prefs.edit().putInt("android_core_count", androidCoreCount).apply()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Failures are swallowed, but a throw in one step skips every step after it.
        runCatching {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this)
            }
            PopupListManager.instance.reset()
            instance = null
            // These observers were added with observeForever, so they are not tied to the
            // lifecycle and must be removed by hand.
            unreadObserver?.let { repository.getCurrentIndex().removeObserver(it) }
            statObserver?.let { repository.getState().removeObserver(it) }
            configListener?.let { OnlineConfigManager.getInstance().removeListener(it) }
            NetDetectionReporter.getInstance().pause()
        }
    }

    fun onEventMainThread(event: EventMessage) {
        when {
            event.getType() == AccountEvent.kLoggedOut -> logout()
            // setupTabs inflates new tab views, so click handlers have to be bound again
            // afterwards.
            event.getType() == MainEvent.BUY_COURSE_STATE -> {
                setupTabs()
                setupTabListeners()
            }
            event.getType() == ChatMessageEvent.kTotalUnreadMsgCountUpdate -> updateUnreadBadge()
        }
    }

    /**
     * Clears the visitor flag and logs out before opening the landing screen, then releases the
     * sign helper and VIP cache and finishes this activity.
     */
    private fun logout() {
        val prefs = AppGlobals.getSharedPreferences().edit()
        prefs.putBoolean("has_enter_as_visitor", false)
        prefs.apply()
        EventBus.getDefault().post(EventMessage(ExitMode.kDestroyAllActivities))
        AppGlobals.getAppLike().logout()
        val intent = Intent(this, LandingActivityPh::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        UserSignHelper.getInstance().release()
        VipManager.getInstance().clearCache()
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // handleInitTab still runs when handleIntent returned early after opening a route or a
        // chat screen.
        handleIntent(intent)
        handleInitTab(intent)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // A failure in super is swallowed so the SCREEN_CONFIG_CHANGE message below is still sent.
        try {
            super.onConfigurationChanged(newConfig)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        EventBus.getDefault().post(EventMessage(MainEvent.SCREEN_CONFIG_CHANGE))
    }

    override fun onResume() {
        super.onResume()
        refreshData()
        // The listener is created once, so repeated resumes never add duplicates. The fetch itself
        // runs on every resume.
        if (configListener == null) {
            val self = this
            configListener = object : OnlineConfigManager.ChangeListener {
                override fun onConfigUpdated() {
                    runCatching {
                        // Safe version means the V5 tab set, otherwise V6. Tabs are rebuilt only
                        // when the built set no longer matches.
                        if (!SafeVersionChecker.isSafeVersion()) {
                            if (self.useHomeV5) {
                                self.setupTabs()
                                self.setupTabListeners()
                            }
                        } else if (!self.useHomeV5) {
                            self.setupTabs()
                            self.setupTabListeners()
                        }
                    }
                }
            }
            OnlineConfigManager.getInstance().addListener(configListener!!)
        }
        OnlineConfigManager.getInstance().fetchFromServer()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults)
    }

    /**
     * Handles the first matching case, in this order: chat screen, route, action, then out_uri.
     * Each consumed extra is removed so later reads of the same Intent object (handleInitTab,
     * onCreate's action check) do not act on it again.
     */
    private fun handleIntent(intent: Intent?) {
        var route: String?
        PushCallbackHandler.handleCallbackIntent(this, intent)
        val self = intent ?: return
        reportCallbackChannel(self)
        // Zero means no message id was sent.
        val messageId = self.getLongExtra("message_id", 0L)
        if (messageId != 0L) {
            NativeReporter.markMessageRead(messageId)
        }
        val activityType = self.getIntExtra("ActivityType", 0)
        if (activityType == ActiveScreen.kChatActivity.getCode()) {
            self.removeExtra("ActivityType")
            MessageActivityPh.openMessages(this)
            return
        }
        route = self.getStringExtra("route")
        if (!TextUtils.isEmpty(route)) {
            val refSource = self.getStringExtra("report_source")
            val refPid = self.getLongExtra("report_pid", 0L)
            // Reported only when both a source and a non-zero pid are present.
            if (!TextUtils.isEmpty(refSource) && refPid != 0L) {
                reportDalteNixClick(refSource!!, refPid)
            }
            self.removeExtra("route")
            Router.getInstance().open(this, route)
            return
        }
        val action = self.getStringExtra(ACTION_KEY)
        if (action != null && action.length > 0) {
            self.removeExtra(ACTION_KEY)
            if (action == LOGOUT_ACTION) {
                logout()
            }
            return
        }
        val outUri = self.getStringExtra(OUT_URI_KEY)
        // Only logged-out users are routed from out_uri, and for them the extra is consumed. For
        // example, a uri whose query has route=/a/b opens /a/b.
        if (outUri != null && !AppGlobals.getAppLike().isLoggedIn()) {
            self.removeExtra(OUT_URI_KEY)
            val uri = Uri.parse(outUri)
            if (uri == null) return
            route = uri.getQueryParameter("route")
            if (route != null && route.length > 0) {
                Router.getInstance().open(this, route)
            }
        }
        // Reached only when none of the earlier branches returned.
        loginAndOpen = self.getBooleanExtra(LOGIN_AND_OPEN_KEY, false)
    }

    private fun handleInitTab(intent: Intent?) {
        val self = intent ?: return
        val tab = self.getStringExtra(INIT_TAB_KEY)
        if (tab != null) {
            // Removed after reading so the same Intent cannot switch tabs twice.
            self.removeExtra(INIT_TAB_KEY)
            toTab(tab)
        }
    }

    private fun reportCallbackChannel(intent: Intent) {
        // Sent only for logged-out users with a non-empty callback param. The ROM checks run in
        // order and the first match wins; any other ROM reports "xpns".
        if (AppGlobals.getAppLike().isLoggedIn()) return
        val param = intent.getStringExtra("call_back_param")
        if (TextUtils.isEmpty(param)) return
        val payload = PushCallbackReporter.Payload().apply {
            this.channel = when {
                ChannelChecker.isXiaomi() -> "xiaomi"
                ChannelChecker.isVivo() -> "vivo"
                ChannelChecker.isHuawei() -> "huawei"
                ChannelChecker.isOppo() -> "oppo"
                else -> "xpns"
            }
            this.param = param
        }
        PushCallbackReporter.report(payload)
    }

    private fun reportDalteNixClick(source: String, pid: Long) {
        val params = JSONObject()
        params.put("source", source)
        params.put("pid", pid)
        HttpTask.post("/ugc/daltenix/push/click", params, null)
    }

    override fun refreshData() {
        repository.refresh()
    }

    fun reportPageView(page: String?) {
        EventTracker.log("Main_Page_View", page)
    }

    fun updateStatusBar(tabId: String) {
        if (!StatusBarHelper.isImmersiveEnabled()) {
            // Without immersive mode, the My tab gets a white bar and every other tab the default
            // colour. In immersive mode, My, Home and the stat tab draw under a transparent bar.
            // White is used when resources are unavailable.
            setStatusBarTint(resources?.getColor(if (tabId == TAB_MY) R.color.white else R.color.status_bar_default) ?: Color.WHITE)
        } else {
            window.setStatusBarColor(
                resources?.getColor(
                    if ((tabId == TAB_MY || tabId == TAB_HOME_PAGE || tabId == TAB_COURSE_STAT) && StatusBarHelper.isImmersiveEnabled()) R.color.transparent
                    else R.color.status_bar_default
                ) ?: Color.WHITE
            )
        }
    }

    fun setTabTextColor(view: View?, color: Int, bold: Boolean) {
        view?.let {
            val text = it.findViewById<View>(R.id.tabText) as? TextView
            text?.setTextColor(color)
            text?.setBold(bold)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val self = event ?: return super.dispatchKeyEvent(event)
        // super is not called for a back press, so the default back handling is skipped. Two
        // presses within 1000 ms exit: presses at 5000 and 5800 ms exit, while 5000 and 6200 ms
        // show the toast again.
        if (self.getKeyCode() == KeyEvent.KEYCODE_BACK && self.getAction() == KeyEvent.ACTION_DOWN) {
            val sig = signInfoView
            // While the sign panel reports it is unavailable, back presses are ignored.
            if (sig != null && !sig.isPanelAvailable()) {
                return false
            }
            if (lastBackPressTime != 0L && System.currentTimeMillis() - lastBackPressTime <= 1000) {
                UserSignHelper.getInstance().release()
                finish()
                return true
            }
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
            lastBackPressTime = System.currentTimeMillis()
            return false
        }
        return super.dispatchKeyEvent(event)
    }

    private fun refreshUserSign(): Boolean {
        UserSignHelper.getInstance().enableSignCheck()
        return true
    }

    private fun initViews() {
        tabHost = getTabHost()
        // A TabHost needs setup with a LocalActivityManager before tabs whose content is an Intent
        // can be added.
        tabHost?.setup(localActivityManager)
        gradeSettingView = findViewById<GradeSettingView>(R.id.gradesetting_view)
        signInfoView = findViewById<SignInfoView>(R.id.sign_info_view)
        UserSignHelper.getInstance().setSignInfoView(signInfoView)
    }

    private fun setupTabs() {
        // Resets the selection to the first tab, then rebuilds in a fixed order: home, course,
        // discovery, stat, my. Home is index 0.
        tabHost?.setCurrentTab(0)
        tabHost?.clearAllTabs()
        tabCourseView = null
        tabMyView = null
        tabHomeView = null
        if (SafeVersionChecker.isSafeVersion()) {
            tabHomeView = createTab(R.drawable.icon_homepage, getString(R.string.tab_home), TAB_HOME_PAGE, HomeActivityV5::class.java)
            tabCourseView = createTab(R.drawable.icon_course, getString(R.string.class_class), TAB_COURSE, CourseActivityV3::class.java)
            useHomeV5 = true
        } else {
            useHomeV5 = false
            tabHomeView = createTab(R.drawable.icon_homepage, getString(R.string.tab_home), TAB_HOME_PAGE, HomeActivityV6::class.java)
            tabCourseView = createTab(R.drawable.icon_course, getString(R.string.class_class), TAB_COURSE, CourseListActivity::class.java)
        }
        tabDiscoveryView = createTab(R.drawable.icon_jingxuan_normal, "精选", TAB_DISCOVERY, DiscoveryActivity::class.java)
        tabCourseStatView = createTab(R.drawable.icon_course_stat, "学情", TAB_COURSE_STAT, CourseStatActivity::class.java)
        tabMyView = createTab(R.drawable.icon_mine, getString(R.string.my_activity_title), TAB_MY, MeActivityPh::class.java)
        updateUnreadBadge()
    }

    private fun createTab(iconRes: Int, title: String, tag: String, cls: Class<*>): View {
        val tabView = View.inflate(this, R.layout.item_main_tab, null)
        val intent = Intent(this, cls)
        // Each tab activity receives the bottom blank height (42 px if resources are null), the
        // user id, a from-tab flag and, when set, the login-and-open flag.
        intent.putExtra(BLANK_BOTTOM_HEIGHT_KEY, resources?.getDimensionPixelSize(R.dimen.tabbar_blank_bottom) ?: 42)
        intent.putExtra(USER_ID_KEY, AppGlobals.getAppLike().getUserId())
        intent.putExtra(FROM_TAB_KEY, true)
        loginAndOpen?.let { intent.putExtra(LOGIN_AND_OPEN_KEY, it) }
        tabView.findViewById<ImageView>(R.id.tabImage).setImageResource(iconRes)
        tabView.findViewById<TextView>(R.id.tabText).setText(title)
        val spec = tabHost!!.newTabSpec(tag).setIndicator(tabView).setContent(intent)
        // The home tab's text starts highlighted because home is the initially selected tab.
        if (TAB_HOME_PAGE == tag) {
            setTabTextColor(tabView, ContextCompat.getColor(this, R.color.primary), true)
        }
        tabHost?.addTab(spec)
        return tabView
    }

    private fun setupTabListeners() {
        // The TabWidget's own tab views are disabled, so only each tabClickArea switches tabs,
        // through toTab with its animation and tracking.
        for (i in 0 until tabWidget.tabCount) {
            tabWidget.getChildTabViewAt(i).setOnClickListener(null)
            tabWidget.getChildTabViewAt(i).isClickable = false
            tabWidget.getChildTabViewAt(i).isEnabled = false
        }
        tabHomeView?.findViewById<View>(R.id.tabClickArea)?.setOnClickListener { onHomeTabClicked(it) }
        tabCourseView?.findViewById<View>(R.id.tabClickArea)?.setOnClickListener { onCourseTabClicked(it) }
        tabCourseStatView?.findViewById<View>(R.id.tabClickArea)?.setOnClickListener { onStatTabClicked(it) }
        tabDiscoveryView?.findViewById<View>(R.id.tabClickArea)?.setOnClickListener { onDiscoveryTabClicked(it) }
        tabMyView?.findViewById<View>(R.id.tabClickArea)?.setOnClickListener { onMyTabClicked(it) }
        tabHost?.setOnTabChangedListener { tab -> onTabChanged(tab) }
        // Called again after BUY_COURSE_STATE; each call replaces the stored observer references.
        unreadObserver = Observer { count -> onUnreadCountChanged(count) }
        repository.getCurrentIndex().observeForever(unreadObserver!!)
        statObserver = Observer { state -> onStatBadgeChanged(state) }
        repository.getState().observeForever(statObserver!!)
        repository.refresh()
    }

    private fun toTab(tab: String?, params: RouteParams? = null) {
        // Runs before the null check, so toTab(null) still sends the pause event.
        if (tab != TAB_HOME_PAGE) {
            EventBus.getDefault().post(EventMessage(CourseEvent.PAUSE_ALL_LOTTIE))
        }
        tab ?: return
        // An unknown tag only turns the bar white; no tab changes.
        AppGlobals.getMainHandler().post {
            findViewById<View>(android.R.id.tabs).setBackgroundColor(
                if (tab == TAB_HOME_PAGE) Color.parseColor("#6752F6") else Color.WHITE
            )
            if (tab == TAB_HOME_PAGE) {
                EventTracker.log("MainTab", "tabHome is ${tabHomeView == null}")
                tabHomeView?.findViewById<View>(R.id.tabClickArea)?.let {
                    tabHost?.setCurrentTabByTag(TAB_HOME_PAGE)
                    playTabBounceAnimation(it)
                }
            } else if (tab == TAB_COURSE) {
                EventTracker.log("MainTab", "tabCourse is ${tabCourseView == null}")
                tabCourseView?.findViewById<View>(R.id.tabClickArea)?.let {
                    tabHost?.setCurrentTabByTag(TAB_COURSE)
                    playTabBounceAnimation(it)
                    EventBus.getDefault().post(EventMessage(CourseEvent.EVENT_TAB_SELECTED))
                }
            } else if (tab == TAB_COURSE_STAT) {
                EventTracker.log("MainTab", "tabCourseStat is ${tabCourseStatView == null}")
                tabCourseStatView?.findViewById<View>(R.id.tabClickArea)?.let {
                    tabHost?.setCurrentTabByTag(TAB_COURSE_STAT)
                    playTabBounceAnimation(it)
                }
                // Opening the stat tab hides its badge.
                tabCourseStatView?.findViewById<TextView>(R.id.redpoint_text)?.visibility = View.GONE
            } else if (tab == TAB_DISCOVERY) {
                EventTracker.log("MainTab", "tabDiscovery is ${tabDiscoveryView == null}")
                tabDiscoveryView?.findViewById<View>(R.id.tabClickArea)?.let {
                    tabHost?.setCurrentTabByTag(TAB_DISCOVERY)
                    playTabBounceAnimation(it)
                }
            } else if (tab == TAB_MY) {
                EventTracker.log("MainTab", "tabMy is ${tabMyView == null}")
                tabMyView?.findViewById<View>(R.id.tabClickArea)?.let {
                    tabHost?.setCurrentTabByTag(TAB_MY)
                    playTabBounceAnimation(it)
                }
            }
        }
    }

    private fun playTabBounceAnimation(icon: View) {
        val imageView = icon.findViewById<View>(R.id.tabIconLayout)
        // Scales 1.0 down to 0.7 and back over 150 ms, about 75 ms each way, and plays the tap
        // sound.
        val anim = ValueAnimator.ofFloat(1.0f, 0.7f, 1.0f)
        anim.duration = 150L
        anim.interpolator = LinearInterpolator()
        anim.addUpdateListener { animator ->
            val scale = animator.animatedValue as Float
            imageView.scaleX = scale
            imageView.scaleY = scale
        }
        anim.start()
        HostStatus.playFeedback(this, R.raw.icon_tap)
    }

    private fun updateUnreadBadge() {
        try {
            val unreadCount = ChatMessageManager.getInstance().getUnreadCount()
            val badge = tabMyView?.findViewById<TextView>(R.id.redpoint_text)
            if (badge != null) {
                badge.visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
            }
            if (unreadCount > 0 && badge != null) {
                // Counts above 99 show "99+": 120 shows "99+", 5 shows "5".
                badge.setText(if (unreadCount > 99) "99+" else unreadCount.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun highlightTab(tab: String) {
        // Every tab is reset to the default colour and non-bold text first, so only the selected
        // tab ends up bold. Home uses its own lighter colour, matching the purple bar toTab sets
        // for home.
        val defaultColor = Color.parseColor("#8977FF")
        setTabTextColor(tabHomeView, defaultColor, false)
        setTabTextColor(tabCourseView, defaultColor, false)
        setTabTextColor(tabDiscoveryView, defaultColor, false)
        setTabTextColor(tabCourseStatView, defaultColor, false)
        setTabTextColor(tabMyView, defaultColor, false)

        val activeColor = ContextCompat.getColor(this, R.color.primary)
        if (TAB_HOME_PAGE == tab) {
            setTabTextColor(tabHomeView, Color.parseColor("#D9D3FF"), true)
        } else if (TAB_COURSE == tab) {
            setTabTextColor(tabCourseView, activeColor, true)
        } else if (TAB_COURSE_STAT == tab) {
            setTabTextColor(tabCourseStatView, activeColor, true)
        } else if (TAB_DISCOVERY == tab) {
            setTabTextColor(tabDiscoveryView, activeColor, true)
        } else if (TAB_MY == tab) {
            setTabTextColor(tabMyView, activeColor, true)
        }
    }

    private fun onTabChanged(tab: String) {
        updateStatusBar(tab)
        highlightTab(tab)
    }

    private fun onUnreadCountChanged(count: Int) {
        // Drives the course tab badge, and the number is shown uncapped.
        val badge = tabCourseView?.findViewById<TextView>(R.id.redpoint_text)
        if (badge != null) {
            badge.visibility = if (count > 0) View.VISIBLE else View.GONE
        }
        if (count > 0 && badge != null) {
            badge.setText(count.toString())
        }
    }

    private fun onHomeTabClicked(view: View) {
        toTab(TAB_HOME_PAGE)
        reportPageView("首页")
        reportPageView("bottombar_homeclick")
    }

    private fun onCourseTabClicked(view: View) {
        toTab(TAB_COURSE)
        reportPageView("课程")
        reportPageView("bottombar_courseclick")
    }

    private fun onStatTabClicked(view: View) {
        toTab(TAB_COURSE_STAT)
        reportPageView("学情")
        reportPageView("bottombar_courststatclick")
    }

    private fun onDiscoveryTabClicked(view: View) {
        toTab(TAB_DISCOVERY)
        reportPageView("故事")
        reportPageView("bottombar_findclick")
    }

    private fun onMyTabClicked(view: View) {
        toTab(TAB_MY)
        reportPageView("我的")
        reportPageView("bottombar_mineclick")
    }

    private fun onStatBadgeChanged(state: SelectionState) {
        val badge = tabCourseStatView?.findViewById<TextView>(R.id.redpoint_text)
        // Shown as a plain dot with empty text, and made visible only when the state is selected.
        badge?.setText("")
        badge?.setBackgroundResource(R.drawable.red_dot_shape)
        if (state.selected && badge != null) {
            badge.visibility = View.VISIBLE
        }
        statCount = state.index
    }
}
