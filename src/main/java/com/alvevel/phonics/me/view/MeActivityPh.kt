package com.alvevel.phonics.me.view

import android.widget.LinearLayout
import com.alvevel.phonics.R
import com.alvevel.phonics.base.view.PhBaseActivity
import com.alvevel.phonics.me.viewmodel.MeViewModel
import com.alvevel.phonics.vipflow.VipManager
import com.obvalia.utils.EventMessage
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The me tab of MainActivity: the profile header (avatar, nickname, id, VIP, counts), the
 * server-driven entry groups and the ad slots. Portrait only (PhBaseActivity); MeActivityPhLand lifts that.
 */
open class MeActivityPh : PhBaseActivity() {

    private val meViewModel: MeViewModel by viewModel()
    private var headView: MeHeadInfoView? = null
    private var enterContainer: LinearLayout? = null
    private var adSection: MeAdSection? = null

    override fun getLayoutId(): Int = R.layout.activity_me_ph

    override fun initViews() {
        headView = findViewById(R.id.meHeadInfoView)
        enterContainer = findViewById(R.id.meEnterContainer)
        adSection = MeAdSection(window.decorView)

        meViewModel.getMineHeadLiveData().observe(this) { headView?.setUserInfo(it) }
        meViewModel.getLikeCountLiveData().observe(this) { headView?.setLikeNum(it) }
        meViewModel.getMineEnterBtnsLiveData().observe(this) { model ->
            val container = enterContainer ?: return@observe
            container.removeAllViews()
            model?.modelList?.forEach { item ->
                container.addView(MineEnterViewV2(this).apply { setData(item) })
            }
        }
    }

    /** VipManager posts VIP_UPDATE when the equity answer arrives (or after a gift); the badge follows it. */
    override fun onEventMainThread(message: EventMessage?) {
        super.onEventMainThread(message)
        if (message?.getType() == VipManager.VipEvent.VIP_UPDATE) headView?.refreshVip()
    }

    override fun onResume() {
        super.onResume()
        meViewModel.refreshAll()
        headView?.refreshVip()
        adSection?.loadAds()
    }
}
