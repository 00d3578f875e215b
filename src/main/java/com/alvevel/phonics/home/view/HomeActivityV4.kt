/*
 * Runs the home screen: a pull-to-refresh list fed by HomeViewModelV3, a nav bar whose colours
 * follow the top banner, and a floating bottom ad image. initViews sets up observers on the view
 * model's loaded flag, top ad, home items and bottom ad, then calls refreshData so the first load
 * reaches the list. Each list update ends the refresh spinner and resets the play controller.
 * Login results and common-window popups arrive through listeners registered in registerListeners.
 * The navLight flag set by updateRecyclerMargin decides whether scrolling may switch the nav bar
 * theme.
 */
package com.alvevel.phonics.home.view

import android.content.res.Resources
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvevel.phonics.R
import com.alvevel.phonics.app.ActionNotifier
import com.alvevel.phonics.base.extension.LayoutUtils
import com.alvevel.phonics.base.gsonparsemodel.AdModel
import com.alvevel.phonics.base.gsonparsemodel.HomeBottomAdModel
import com.alvevel.phonics.base.gsonparsemodel.MoreModel
import com.alvevel.phonics.base.model.PopupData
import com.alvevel.phonics.base.popup.PopupCenter
import common.kit.social.EventReporter
import com.obvalia.router.ClickRouter
import com.alvevel.phonics.base.utils.ImageLoader
import com.alvevel.phonics.base.utils.PrefsUtils
import com.alvevel.phonics.base.utils.StatusBarUtils
import com.alvevel.phonics.base.view.AlertDialogHelper
import com.alvevel.phonics.base.view.CommentDlg
import com.alvevel.phonics.base.view.PageTrackable
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.base.view.RecyclerBinder
import com.alvevel.phonics.base.view.ResourcesHelper
import com.alvevel.phonics.base.view.UserPrivacyChangeView
import com.alvevel.phonics.home.viewmodel.HomeViewModelV3
import com.alvevel.phonics.im.message.MessageActivityPh
import com.alvevel.phonics.popup.HomeDialogHelper
import com.alvevel.phonics.popup.check.StartupCheck
import com.alvevel.reading.profile.achievement.AchievementManager
import com.obvalia.utils.BusEvent
import com.obvalia.utils.DeviceUtils
import com.obvalia.utils.extension.JsonExtensions
import com.obvalia.utils.extension.ViewExtensions
import com.obvalia.utils.toast.ToastUtils
import com.obvalia.widget.recyclerview.FastRecyclerViewAdapter
import com.obvalia.widget.recyclerview.MfwRecyclerView
import com.obvalia.widget.recyclerview.OnItemClickListener
import common.base.image.util.DrawableUtils
import common.chat.im.message.ChatManager
import common.chat.im.message.MessageEventType
import lib.core.report.model.AdPosition
import com.alvevel.phonics.base.utils.Router
import lib.core.stat.AdReporter
import lib.core.stat.StatReporter
import lib.core.stat.ad.AdEventType
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.context.GlobalContext

class HomeActivityV4 : PhBaseActivity(), PageTrackable {

    enum class Event {
        EventRefresh
    }

    /**
     * Resolved from Koin through the viewModel delegate on first access and tied to this
     * activity's lifecycle.
     */
    private val viewModel: HomeViewModelV3 by viewModel()

    /**
     * Assigned in initViews; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var fastRecyclerViewAdapter: FastRecyclerViewAdapter
    /**
     * Registered under "LOGIN" in registerListeners and cleared in onDestroy; a successful login
     * with a non-empty route opens that route, and a failure toasts the message.
     */
    private var loginListener: ActionNotifier.Listener? = object : ActionNotifier.Listener {
        override fun onSuccess(action: String?, route: String?) {
            if (!TextUtils.isEmpty(route)) {
                Router.getInstance().open(this@HomeActivityV4, route)
            }
        }

        override fun onFailure(action: String?, errorMessage: String?) {
            ToastUtils.show(errorMessage)
        }
    }

    private var dialogHelper: HomeDialogHelper? = null
    private var commonWindowListener: PopupCenter.Listener? = object : PopupCenter.Listener {
        override fun onNoData() {
        }

        // A route wins over content: if the router opens the route, no dialog is shown. If there
        // is no route, or the router returns false, CommentDlg appears only when the content is
        // non-empty.
        override fun onDataLoaded(data: PopupData?) {
            if (data == null) {
                return
            }
            if (data.hasRoute()) {
                if (Router.getInstance().open(this@HomeActivityV4, data.getRoute())) {
                    return
                }
            }
            if (!TextUtils.isEmpty(data.getContent())) {
                CommentDlg.show(this@HomeActivityV4, data)
            }
        }
    }

    override fun initDefaults() {
    }

    /**
     * dialogHelper is created here, so this must run before the window first gains focus, since
     * onWindowFocusChanged dereferences it with !!.
     */
    override fun registerListeners(): Boolean {
        ActionNotifier.register("LOGIN", loginListener)
        dialogHelper = HomeDialogHelper(this)
        PopupCenter.register("phonics_common_window", commonWindowListener)
        return true
    }

    /**
     * True only while a top banner with ads is shown; the scroll listener changes the nav bar
     * theme only while this is set.
     */
    private var navLight = false

    /**
     * With an ad, the list is pulled 5dp up so the banner sits under the nav bar. Without one, the
     * top margin is 48dp plus the status bar height in immersive mode; e.g. 48dp as 144 px plus a
     * 72 px status bar gives 216 px.
     */
    private fun updateRecyclerMargin(isAdShow: Boolean) {
        navLight = isAdShow
        if (isAdShow) {
            applyNavBarTheme(true)
            val recyclerView = findViewById<MfwRecyclerView>(R.id.mfwRecyclerView)
            LayoutUtils.setTopMarginDp(recyclerView, -5)
        } else {
            applyNavBarTheme(false)
            val rcv = findViewById<MfwRecyclerView>(R.id.mfwRecyclerView)
            val top = DeviceUtils.dpToPx(48f, this)
            val status = if (StatusBarUtils.isImmersive()) DeviceUtils.getStatusBarHeight(this) else 0
            LayoutUtils.setTopMargin(rcv, top + status)
        }
    }

    override fun initViews() {
        // In immersive mode the nav bar grows by the status bar height and pads its top by the
        // same amount, so its content stays below the status bar. A colour of 0 makes the status
        // bar transparent.
        if (StatusBarUtils.isImmersive()) {
            val statusHeight = DeviceUtils.getStatusBarHeight(this)
            findViewById<ConstraintLayout>(R.id.llNavBar).layoutParams?.height =
                statusHeight + DeviceUtils.dpToPx(50f, this)
            ViewExtensions.setTopPadding(findViewById<ConstraintLayout>(R.id.llNavBar), statusHeight)
            window.statusBarColor = 0
        }

        // The dialog shows while the stored value is below 1, and showPrivacyChangeDialog writes
        // 1, so it appears at most once per stored preference.
        if (PrefsUtils.getInt("privacy_change_dialog", 0) < 1) {
            showPrivacyChangeDialog()
        }

        val homeAdView = findViewById<ImageView>(R.id.homeAd)
        val rcv = findViewById<MfwRecyclerView>(R.id.mfwRecyclerView)
        HomeAdController(homeAdView, null, rcv.getmRecyclerView())

        fastRecyclerViewAdapter = FastRecyclerViewAdapter(this)
        fastRecyclerViewAdapter.setOnItemClickListener(ItemClickListener())

        val recyclerView = findViewById<MfwRecyclerView>(R.id.mfwRecyclerView)

        // Pull-to-refresh on the list calls refreshData, which reloads through the view model.
        RecyclerBinder.bind(recyclerView, fastRecyclerViewAdapter) { this@HomeActivityV4.refreshData() }
        // HomePlayer comes from Koin's root scope and is handed to PlayController with the inner
        // RecyclerView; the !! requires that inner view to exist.
        val listener = GlobalContext.get().koin.rootScope.get<HomePlayer>(HomePlayer::class, null, null)
        val playController =
            PlayController(findViewById<MfwRecyclerView>(R.id.mfwRecyclerView).getmRecyclerView()!!, listener)

        viewModel.getLoaded().observe(this) {
            // The loading indicator gets the inverse of loaded, so it shows while data is still
            // loading.
            getLoadingObserver().onChanged(!it)
        }

        // A null top ad removes the banner item and uses the full top margin. A non-null ad is
        // inserted at index 0, but the nav bar turns light only if its ad list is non-empty.
        viewModel.getTopAd().observe(this) {
            findViewById<MfwRecyclerView>(R.id.mfwRecyclerView).finishRefresh()
            playController.reset()
            if (it == null) {
                fastRecyclerViewAdapter.removeItem(getBannerViewClass())
                updateRecyclerMargin(false)
            } else {
                updateRecyclerMargin(it.getAdList() != null && it.getAdList().isNotEmpty())
                fastRecyclerViewAdapter.addItem(0, it, getBannerViewClass())
            }
        }

        // A null list leaves the adapter unchanged; otherwise items are reset with the banner view
        // class passed alongside.
        viewModel.getHomeItems().observe(this) {
            findViewById<MfwRecyclerView>(R.id.mfwRecyclerView).finishRefresh()
            playController.reset()
            it?.let {
                fastRecyclerViewAdapter.resetItems(getBannerViewClass(), it)
            }
        }

        viewModel.getBottomAd().observe(this) {
            // Hidden first, so each early return below leaves the floating ad hidden.
            findViewById<ImageView>(R.id.homeAd).visibility = View.GONE
            if (it == null) {
                return@observe
            }
            val plansList = it.plans_list
            if (plansList.isNullOrEmpty()) {
                return@observe
            }

            // Only the first plan is used for both the link and the resources.
            val jumpto = plansList[0].jumpto
            var resource = plansList[0].resources
            val secondResource: ArrayList<HomeBottomAdModel.Resource> = ArrayList()
            // keep resources meant for every device or for the current device type
            for (resource1 in resource) {
                // On a pad, resources marked "none" or with the pad device name are kept and
                // phone-only ones are dropped; on a phone it is the reverse.
                if (resource1.device == "none" ||
                    resource1.device == (if (LayoutUtils.isPad(this)) LayoutUtils.padDeviceName() else LayoutUtils.phoneDeviceName())
                ) {
                    secondResource.add(resource1)
                }
            }
            resource = secondResource
            // If no resource matches, the image stays hidden from the earlier step.
            val trueResource: HomeBottomAdModel.Resource? =
                resource.getOrNull(0)
            if (trueResource != null) {
                // Only a "pic" resource with a non-empty URL is displayed. Each emission that
                // displays it also reports a show event and logs the floating icon exposure.
                if (trueResource.url.isNotEmpty() && trueResource.types == "pic") {
                    findViewById<ImageView>(R.id.homeAd).visibility = View.VISIBLE
                    ImageLoader.load(findViewById<ImageView>(R.id.homeAd), trueResource.url)
                    this.reportAdEvent(it, trueResource.url, jumpto, AdEventType.SHOW)
                    StatReporter.onEvent("Phonics_statistics", "home_Floatingicon_show")
                    findViewById<ImageView>(R.id.homeAd).setOnClickListener { v ->
                        onHomeAdClick(jumpto, it, trueResource, v) }
                } else {
                    findViewById<ImageView>(R.id.homeAd).visibility = View.GONE
                }
            }
        }

        refreshData()

        StartupCheck(this).start()
    }

    /**
     * Routes the click from the tapped view, then reports the click with the same plan, picture
     * and link used for the show event.
     */
    private fun onHomeAdClick(
        jumpto: String,
        it: HomeBottomAdModel,
        trueResource: HomeBottomAdModel.Resource,
        v: View
    ) {
        ClickRouter.route(v, jumpto)
        reportAdEvent(it, trueResource.url, jumpto, AdEventType.CLICK)
        StatReporter.onEvent("Phonics_statistics", "home_Floatingicon_click")
    }

    /**
     * ad_url is the decoded text after "web?url=", or empty when the marker is absent. For
     * example, a jumpto of "route/web?url=a%20b" yields "a b". The plan id always comes from the
     * first plan, and the ad position is fixed to type 3, page home_page, position 1, index 1.
     */
    fun reportAdEvent(it: HomeBottomAdModel, url: String, jumpto: String, type: AdEventType) {
        val json = JsonExtensions.jsonObjectOf(
            "ad_plan_id" to it.plans_list[0].plan_id,
            "ad_pic_url" to url,
            "ad_url" to Uri.decode(jumpto.substringAfter("web?url=", ""))
        ).toString()
        val scheme = AdPosition()
        scheme.setType("3")
        scheme.setPage("home_page")
        scheme.setPosition("1")
        scheme.setIndex("1")
        AdReporter.report(false, type, json, arrayOf(scheme))
    }

    private fun getBannerViewClass(): Class<HomeTopAdvertiseView> {
        return HomeTopAdvertiseView::class.java
    }

    /**
     * Every resource lookup in this activity passes through ResourcesHelper.adjust before it is
     * returned.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        ResourcesHelper.adjust(this, resources)
        return resources
    }

    /**
     * Drops this activity's references to the login and common-window listener objects after the
     * base class is torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        commonWindowListener = null
        loginListener = null
    }

    override fun getLayoutId(): Int {
        return 2131492898
    }


    override fun setupListeners() {
        findViewById<ImageView>(R.id.img_message).setOnClickListener {
            MessageActivityPh.open(this@HomeActivityV4)
        }

        // Only acts while navLight is set; otherwise scrolling leaves the nav bar theme as it is.
        findViewById<MfwRecyclerView>(R.id.mfwRecyclerView).setOnVerticalScrollOffsetListener(object :
            MfwRecyclerView.OnVerticalScrollOffsetListener {
            override fun onOffsetChanged(offset: Int) {
                if (navLight) {
                    // Holds the list's first child view. If it is the banner, the nav bar stays
                    // light while the offset is below the banner height; e.g. a 600 px banner is
                    // light at offset 200 and dark at 700. Any other first child makes it dark.
                    val layoutManager = findViewById<MfwRecyclerView>(R.id.mfwRecyclerView)
                        .getmRecyclerView()?.getChildAt(0)
                    if (layoutManager is HomeTopAdvertiseView) {
                        applyNavBarTheme(offset < layoutManager.getBannerHeight())
                    } else {
                        applyNavBarTheme(false)
                    }
                }
            }

            override fun onScrollStateChanged(state: Int) {}
        })
    }

    /**
     * The light theme tints the message icon with the same colour as the app name. The dark theme
     * uses a different background, another text colour and a separate untinted icon.
     */
    private fun applyNavBarTheme(light: Boolean) {
        if (light) {
            findViewById<ConstraintLayout>(R.id.llNavBar).setBackgroundResource(2131100127)
            findViewById<TextView>(R.id.tvAppName).setTextColor(resources.getColor(2131100166))
            val msgIcon = resources.getDrawable(2131231663)
            findViewById<ImageView>(R.id.img_message).setImageDrawable(DrawableUtils.tint(msgIcon, resources.getColor(2131100166)))
        } else {
            findViewById<ConstraintLayout>(R.id.llNavBar).setBackgroundResource(2131100166)
            findViewById<TextView>(R.id.tvAppName).setTextColor(resources.getColor(2131100093))
            findViewById<ImageView>(R.id.img_message).setImageResource(2131231664)
        }
    }

    override fun onEventMainThread(event: BusEvent?) {
        super.onEventMainThread(event)
        if (event == null) {
            return
        }
        // The unread dot is shown only while the total unread count is above zero.
        if (event.getType() == MessageEventType.kTotalUnreadMsgCountUpdate) {
            findViewById<ImageView>(R.id.imgMessageTip).visibility =
                if (ChatManager.getInstance().getTotalUnreadCount() > 0) View.VISIBLE else View.GONE
        }
    }

    /**
     * Each resume records the page view, runs the achievement check and logs a home exposure
     * event.
     */
    override fun onResume() {
        super.onResume()
        EventReporter.trackPage("3.2_Phonics_home_page._._")
        AchievementManager.getInstance().checkAchievement(null, null)
        StatReporter.onEvent("Phonics_statistics", "home_exposure")
    }

    fun showPrivacyChangeDialog() {
        val dialog = AlertDialogHelper.create(this, 15)
        // The flag is stored before the dialog shows, so the dialog is not shown again even if it
        // is closed some other way. If the content view is not a UserPrivacyChangeView, no button
        // handler is attached.
        PrefsUtils.putInt("privacy_change_dialog", 1)
        (dialog.getContentView() as? UserPrivacyChangeView)?.let {
            it.getGetPositive()?.setOnClickListener { v ->
                dialog.dismiss()
            }
        }

        dialog.show()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Each time the window regains focus, the helper decides whether to show a home dialog.
        if (hasFocus) {
            dialogHelper!!.showIfNeeded()
        }
    }

    override fun refreshData() {
        viewModel.loadData()
    }

    override fun getPageName(): String {
        return "homepage"
    }

    /**
     * A MoreModel is tracked and routed only when has_more is true, so false or null does nothing.
     * An AdModel is only tracked, with no navigation here. Any other item type is ignored.
     */
    private class ItemClickListener : OnItemClickListener<Any> {
        override fun onItemClick(view: View, o: Any?) {
            if (o is MoreModel) {
                if (o.has_more == true) {
                    EventReporter.trackEvent("3.2_Main_page.2_Default_area.2_Show_bar_ele", o.event)
                    ClickRouter.route(view, o.url)
                }
            } else if (o is AdModel) {
                EventReporter.trackEvent("3.2_Main_page.2_Default_area.2_Operation_bar_ele", o.event)
            }
        }
    }
}
