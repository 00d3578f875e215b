/*
 * Shows a sea-world screen with a fish animation in an AnimViewGroup. The animation is repopulated
 * on view init and on every random-list update event, and it is paused, resumed and cancelled
 * along with the activity lifecycle. onPrepareData starts a topic-list request, whose callback
 * sets the navigation title. It also asks the RandomBuyCommodityManager singleton for its random
 * list, sizes the Lottie view and wires the click handlers. The save-hint, fish and no-fish-hint
 * taps each log a tracking event and open the commodity topic list for the current user id.
 */
package com.alvevel.phonics.seaworld.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.commodity2.TopicListRequest
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.RenderMode
import com.alvevel.commodity.ui.CommodityTopicListActivity
import com.alvevel.phonics.R
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.base.track.EventTracker
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.commodity.model.RandomBuyCommodityManager
import com.obvalia.utils.EventMessage
import com.obvalia.utils.extension.getScreenWidth
import com.obvalia.utils.extension.needSoftwareRender

class SeaWorldActivityPh : PhBaseActivity() {

    companion object {

        val animationDuration = 200L

        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SeaWorldActivityPh::class.java))
        }

    }

    override fun getLayoutId(): Int = R.layout.activity_sea_world

    override fun getPageName(): String? = "Seaworld_Page"

    override fun initViews() {
        startAnimations()
    }

    fun initNavBar(): Boolean {
        return true
    }

    override fun registerListeners() {

    }

    override fun onPrepareData() {
        loadSeaWorldData()

        // Assigned only here, so reading the lateinit field before onPrepareData runs throws
        // UninitializedPropertyAccessException.
        mRandomCommodityManager = RandomBuyCommodityManager.instance()
        mRandomCommodityManager.getRandomCommodityList()

        // Keeps the Lottie view at a 750:500 width-to-height ratio, for example a 1080 px screen
        // gives 1080 / 750 * 500 = 720 px. A zero width skips resizing rather than setting the
        // height to 0, and a null layoutParams skips the assignment.
        if (getScreenWidth(this) != 0) {
            findViewById<LottieAnimationView>(R.id.animation_view).layoutParams?.height =
                (getScreenWidth(this) / 750f * 500f).toInt()
        }
        if (needSoftwareRender()) {
            findViewById<LottieAnimationView>(R.id.animation_view).setRenderMode(RenderMode.SOFTWARE)
        }

        // One listener is shared by both handlers below, which log their own event before
        // delegating to it.
        val openCommodityList: View.OnClickListener = View.OnClickListener { view: View -> this.openCommodityList(view) }
        findViewById<TextView>(R.id.saveHint).setOnClickListener { view: View -> onSaveHintClick(openCommodityList, view) }
        findViewById<ImageView>(R.id.imgFish).setOnClickListener { view: View -> onFishClick(openCommodityList, view) }
    }

    override fun onDestroy() {
        super.onDestroy()
        val vgAnim: AnimViewGroup = findViewById(R.id.vgAnim)
        vgAnim.cancelFish()
    }

    /**
     * A null message returns before super is called, so the base handler never sees it.
     */
    override fun onEventMainThread(msg: EventMessage?) {
        if (msg == null) {
            return
        }
        super.onEventMainThread(msg)
        // An animCount of 0 shows the no-fish hint and (re)attaches its click listener on every
        // such event, while any other count hides it. Either way the fish are repopulated
        // afterwards.
        if (msg.getEventType() == RandomBuyCommodityManager.RandomListEvent.kRandomListUpdate) {
            if (RandomBuyCommodityManager.instance().animCount == 0) {
                findViewById<ConstraintLayout>(R.id.noFishHintWord).setVisibility(View.VISIBLE)
                findViewById<ConstraintLayout>(R.id.noFishHintWord).setOnClickListener { view: View -> onNoFishHintClick(view) }
            } else {
                findViewById<ConstraintLayout>(R.id.noFishHintWord).setVisibility(View.GONE)
            }
            startAnimations()
        }
    }

    override fun onPause() {
        super.onPause()
        val vgAnim: AnimViewGroup = findViewById(R.id.vgAnim)
        vgAnim.pauseFish()
    }

    override fun onResume() {
        super.onResume()
        val vgAnim: AnimViewGroup = findViewById(R.id.vgAnim)
        vgAnim.resumeFish()
    }

    /**
     * Holds the same singleton instance that onEventMainThread reads directly through instance().
     */
    lateinit var mRandomCommodityManager: RandomBuyCommodityManager

    private fun loadSeaWorldData() {
        val request = TopicListRequest(AppGlobals.getAppLike().getUserId())
        // The callback gets the request so it can cast it for its data and unregister itself after
        // the first result.
        request.registerQueryListener(SeaWorldDataCallback(request, this, this))
        request.refresh()
    }

    private fun startAnimations() {
        findViewById<AnimViewGroup>(R.id.vgAnim).populateFish()
    }

    private fun openCommodityList(view: View) {
        CommodityTopicListActivity.launch(this, AppGlobals.getAppLike().getUserId());

    }

    private fun onSaveHintClick(openCommodityList: View.OnClickListener, view: View) {
        EventTracker.logEvent(this, "解救更多海洋生物")
        openCommodityList.onClick(findViewById<TextView>(R.id.saveHint))
    }

    private fun onFishClick(openCommodityList: View.OnClickListener, view: View) {
        EventTracker.logEvent(this, "点击右侧小鱼")
        openCommodityList.onClick(findViewById<ImageView>(R.id.imgFish))
    }

    /**
     * Launches the commodity list before logging, unlike the other two handlers, which log first.
     */
    private fun onNoFishHintClick(view: View) {
        CommodityTopicListActivity.launch(this, AppGlobals.getAppLike().getUserId())
        EventTracker.logEvent(this, "点击快去解救他们吧")
    }
}
