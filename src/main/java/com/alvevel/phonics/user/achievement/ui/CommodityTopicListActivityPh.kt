/*
 * Screen for one user's commodity topic, hosting a CommodityFragment under a title bar that shows
 * experience and sale progress. initData reads uid, topicId, bottom padding and preview flag from
 * the intent, starts a fetch through the view model and creates the PieceManager that the fragment
 * receives via getSession. setupViews then finds the fragment, gives it its arguments and observes
 * the view model's LiveData to update title progress. Event-bus messages re-fetch, refresh
 * experience or pieces, or re-show the buy alert. Experience is written to the title only when uid
 * is the signed-in account, and score alerts raised in the background wait until the next onStart.
 */
package com.alvevel.phonics.user.achievement.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import butterknife.BindView
import cn.cydevex.web.WebBridge
import app.service.profile.ProfileEvent
import com.alvevel.phonics.R
import com.alvevel.phonics.activity.main.MainActivity
import com.alvevel.phonics.app.ImageLoader
import com.alvevel.phonics.base.gsonparsemodel.CommodityModel
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.user.achievement.CommodityTopicListActivityViewModel
import com.alvevel.commodity.model.CommodityTopicInfo as CommodityItem
import com.alvevel.phonics.user.achievement.model.PieceManager
import com.alvevel.phonics.user.study.UserStudyInfoHolder
import com.alvevel.reading.profile.user.VipInfo
import com.alvevel.reading.profile.achievement.AchievementData
import com.alvevel.reading.profile.achievement.AchievementManager
import com.alvevel.reading.profile.achievement.UserStudyInfo
import com.obvalia.image.MemberInfo
import com.obvalia.utils.EventMessage
import com.alvevel.business.share.ShareHelper
import app.analytics.ShareConfig
import lib.common.util.StatHelper
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CommodityTopicListActivityPh : PhBaseActivity(),
    CommodityFragment.SessionProvider,
    AchievementManager.OnScoreChangedListener {

    private var isPreviewMode: Boolean = false
    private var uid: Long = 0

    private var topicId: Long = 0

    private var fragment: CommodityFragment? = null

    /**
     * Set by onScoreChanged while in the background and cleared in onStart once the deferred score
     * alert has been shown.
     */
    private var pendingExpRefresh = false
    private var presenter: PieceManager? = null
    private var sourceType = 0

    @BindView(R.id.viewTitle)
    @JvmField
    var viewTitle: CommodityTitleView? = null
    override fun getLayoutResId() = R.layout.activity_achievement_detail

    /**
     * Resolved through Koin on first access and cached by lazy; it is typed as ViewModel, so
     * getViewModel() casts it back.
     */
    private val viewModelLazy: ViewModel by lazy {
        getViewModel(
            CommodityTopicListActivityViewModel::class,
            null,
            null
        )
    }

    companion object Launcher {

        @JvmStatic
        @JvmOverloads
        fun launch(ctx: Context, uid: Long, topicId: Long = 0) {
            val intent = Intent(ctx, CommodityTopicListActivityPh::class.java)
            intent.putExtra(MainActivity.getUidKey(), uid)
            intent.putExtra("topic_id", topicId)
            ctx.startActivity(intent)
        }
    }

    override fun initViews() {
    }

    private fun reloadFragment() {
        // These three helpers use fragment!!, so they throw if setupViews has not assigned a
        // fragment yet.
        fragment!!.markDirtyAndRefresh()
    }

    private fun resumeFragment() {
        fragment!!.notifyAdapterChanged()
    }

    private fun pauseFragment() {
        fragment!!.refreshAdapter()
    }

    override fun getSession(): PieceManager {
        // presenter is created in initData; calling this before then throws.
        return presenter!!
    }

    override fun registerListeners() {
        viewTitle!!.setRightAction(isPreviewMode, onShareButtonClick())
        viewTitle!!.setExpClickListener(createExpClickListener())
    }

    override fun initData(): Boolean {
        StatHelper.onEvent(this, "My_Collection", "页面进入")
        val intent = intent
        uid = intent.getLongExtra(MainActivity.getUidKey(), 0)
        topicId = intent.getLongExtra("topic_id", 0)
        // Used as a bottom padding in pixels in setupViews, not as a type code.
        sourceType = intent.getIntExtra(MainActivity.getPaddingBottomKey(), 0)
        isPreviewMode = intent.getBooleanExtra(MainActivity.getPreviewModeKey(), false)
        // The result is delivered through the view model's LiveData. LiveData keeps its latest
        // value, so the observer added later in setupViews still receives it.
        getViewModel().requestCommodities(uid)
        presenter = PieceManager()
        return true
    }

    override fun setupViews() {
        fragment =
            supportFragmentManager.findFragmentById(R.id.achievement_fragment_holder) as CommodityFragment?
        fragment!!.onVisibilityChanged(isPreviewMode)
        fragment!!.setTitleView(viewTitle)
        val args = Bundle()
        args.putLong("topic_id", topicId)
        args.putLong("uid", uid)
        fragment!!.arguments = args
        // bottom padding comes from the launching intent
        rootLayout!!.setPadding(0, 0, 0, sourceType)
        viewTitle!!.setBackAction(!isPreviewMode, onBackClick())

        getViewModel().getCommodityLiveData().observe(this, onCommodityLoaded())
        // The callback here is empty, whereas the PieceGot branch passes this activity so that the
        // result reaches onScoreChanged.
        AchievementManager.getInstance().refreshScore(onScoreChanged())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!isPreviewMode) {
            refreshBuyAlert()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter!!.release()
    }

    override fun onEventMainThread(msg: EventMessage?) {
        super.onEventMainThread(msg)
        // msg!! throws on a null message. Each branch handles one event type: ExchangeSucc
        // re-fetches commodities, ExpChanged updates the title, and PieceGot refreshes the
        // presenter, the fragment and the score.
        if (msg!!.getEventType() == ProfileEvent.ExchangeSucc) {
            getViewModel().requestCommodities(uid)
        } else if (msg.getEventType() == ProfileEvent.ExpChanged) {
            if (uid == ImageLoader.account().getUserId()) viewTitle!!.setExp(AchievementManager.getInstance().getAchievementData().getExp())
        } else if (msg.getEventType() == ProfileEvent.PieceGot) {
            presenter!!.refresh()
            reloadFragment()
            AchievementManager.getInstance().refreshScore(this)
        } else if (msg.getEventType() === MainActivity.EventType.SCREEN_CONFIG_CHANGE) {
            if (!isPreviewMode) refreshBuyAlert()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onScoreChanged(ver: Int) {
        // In the foreground the alert shows at once. In the background only the version is
        // remembered: ver 3 sets pending to true, and a later ver 0 resets it to false before
        // onStart can show it.
        if (!isInBackground()) {
            AchievementManager.getInstance().showScoreAlert(this)
        } else {
            pendingExpRefresh = ver != 0
        }
        if (uid == ImageLoader.account().getUserId()) viewTitle!!.setExp(AchievementManager.getInstance().getAchievementData().getExp())
    }

    override fun onResume() {
        super.onResume()
        if (uid == ImageLoader.account().getUserId()) viewTitle!!.setExp(AchievementManager.getInstance().getAchievementData().getExp())
        StatHelper.onEvent(this, "Main_Page_View", "进入成就页")
    }

    override fun onStart() {
        super.onStart()
        resumeFragment()
        if (pendingExpRefresh) {
            AchievementManager.getInstance().showScoreAlert(this)
            pendingExpRefresh = false
        }
    }

    override fun onStop() {
        super.onStop()
        pauseFragment()
    }

    private fun onShareButtonClick() = View.OnClickListener {
        shareAchievement()
    }

    private fun createExpClickListener() = View.OnClickListener {
            ExperienceAlertView.show(
                this,
                AchievementManager.getInstance().getAchievementData(),
                onExpAlertConfirm(), viewTitle!!.expText
            )
        }

    private fun onExpAlertConfirm() = ExperienceAlertView.DismissListener { }

    private fun onBackClick() = View.OnClickListener { onBackPressed() }

    private fun onCommodityLoaded() =
        Observer<CommodityModel<AchievementData, CommodityItem?>?> { commodityModel ->
            viewTitle!!.setProgress(
                true,
                commodityModel?.sellCn ?: 0,
                commodityModel?.totalCn ?: 0
            )
        }

    private fun onScoreChanged() = AchievementManager.OnScoreChangedListener { }


    private fun shareAchievement() {
        StatHelper.onEvent(this, "My_Collection", "点击炫耀一下_学习记录")
        // Fetches study info for the signed-in account rather than uid. On success it shares to
        // the kWeiXinCircle platform with study_days as a parameter, and failures are ignored.
        UserStudyInfoHolder.getInstance().fetch(ImageLoader.account().getUserId(), object : UserStudyInfoHolder.Fetcher {
            override fun onSuccess(
                userStudyInfo: UserStudyInfo,
                vipInfo: VipInfo,
                memberInfo: MemberInfo
            ) {
                val params: MutableMap<String?, Any?> = HashMap()
                params["study_days"] = userStudyInfo.getStudyDays()
                ShareHelper.share(
                    this@CommodityTopicListActivityPh,
                    ShareConfig.Platform.kWeiXinCircle, "achievement",
                    object : WebBridge.OnShareListener {
                        override fun onShareResult(
                            isSucc: Boolean,
                            mType: ShareConfig.Platform
                        ) {
                            if (isSucc) {
                                StatHelper.onEvent(this@CommodityTopicListActivityPh, "My_Collection", "分享成功_学习记录")
                            }
                        }

                        override fun onShareStart(mType: ShareConfig.Platform) {}
                    }, params
                )
            }

            override fun onFailure(errMsg: String) {}
        })
    }

    fun getViewModel(): CommodityTopicListActivityViewModel {
        // The cast holds because viewModelLazy is created from
        // CommodityTopicListActivityViewModel::class.
        return viewModelLazy as CommodityTopicListActivityViewModel
    }

    fun refreshBuyAlert() {
        fragment!!.refreshGrid()
        // getParent() is non-null only when this activity is embedded in another, so the alert is
        // looked up in the outer activity's views first, and otherwise in this one; when none is
        // found nothing is shown.
        val activity: Activity = parent ?: this
        val alert = activity.findViewById<BuyCommodityAlert>(R.id.buyCommodityAlert)
        if (null != alert) {
            alert.showIn(activity)
        }
    }
}
