/*
 * Shows one tab of ad-backed course posters. The factory stores an ad id and a tab position as
 * arguments. Once the activity is created, the fragment reads them, requests up to 20 ads for that
 * id and hands the returned list to its adapter. Each bound poster carries its AdItem as a view
 * tag, so a click can open the item's link, report the ad click and log an analytics event with
 * the tab index. While alive, the fragment listens on the default EventBus and scrolls its list
 * back to the top on a go-top event.
 */
package com.alvevel.phonics.home.v6

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import lib.common.ad.AdTracker
import app.image.ImageServiceImpl
import cn.cydevex.ad.model.AdInfo
import cn.cydevex.ad.model.AdItem
import cn.cydevex.ad.model.AdRequest
import cn.cydevex.ad.track.ExConstraintLayout
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.business.recycler.QuickAdapter
import com.alvevel.phonics.R
import com.alvevel.phonics.base.extension.isPadFragment
import com.alvevel.phonics.home.v6.model.ScrollTarget
import com.obvalia.utils.EventMessage
import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.fragment_class_phonics_v6.*
import app.analytics.ReportManager
import com.alvevel.phonics.base.utils.Router

class HomeClassFragment : Fragment() {

    /**
     * Stays -1 until onActivityCreated reads the position argument, and the click report sends
     * whatever value it holds at that moment.
     */
    private var tabIndex = -1

    companion object {

        private const val KEY_AD_ID = "AD_ID"
        private const val KEY_POSITION = "POSITION"

        @JvmStatic
        fun getTabIndex(fragment: HomeClassFragment) : Int{
            return fragment.tabIndex
        }

        @JvmStatic
        fun getAdIdKey(): String {
            return KEY_AD_ID
        }

        @JvmStatic
        fun getPositionKey(): String {
            return KEY_POSITION
        }

        /**
         * If the fragment has no arguments at all, onActivityCreated falls back to position -1 and
         * ad id 0, so both values are set here.
         */
        @JvmStatic
        fun newInstance(adid: Long, position: Int) : HomeClassFragment {
            val bundle = Bundle().apply {
                putLong(getAdIdKey(), adid)
                putInt(getPositionKey(), position)
            }
            return HomeClassFragment().apply {
                arguments = bundle
            }
        }

        /**
         * Replaces the adapter's whole list with the ads from one response. It is called from the
         * request callback in onActivityCreated.
         */
        @JvmStatic
        private fun refreshAds(fragment: HomeClassFragment, info: AdInfo) {
            fragment.adapter.setData(info.getAdList())
        }
    }

    private val adapter = AdAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_class_phonics_v6, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        tabIndex = arguments?.getInt(getPositionKey()) ?: -1
        vRec.adapter = adapter

        // Uses two poster columns in the pad layout and one otherwise.
        val column = if (isPadFragment()) 2 else 1
        vRec.layoutManager = GridLayoutManager(context, column)

        val ade = AdRequest.Builder().apply {
            setCount(20)
            setAdId(arguments?.getLong(getAdIdKey()) ?: 0)
        }.build()

        // The callback passes this fragment, so each reply fills this instance's adapter.
        AdTracker.getInstance().requestAds(ade) { refreshAds(this, it) }

        // onActivityCreated can run again when the view is recreated on the same instance. The
        // check keeps out a second registration, and onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Suppress("UNUSED_PARAMETER")
    fun onEventMainThread(event: EventMessage) {
        // vRec resolves through the fragment's view, so the null check skips the event while no
        // view exists, for example after onDestroyView.
        if (ScrollTarget.kGoTop == event.getEventType() && view != null) {
            vRec.stopScroll()
            vRec.scrollToPosition(0)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class AdAdapter : QuickAdapter<AdItem>(null), View.OnClickListener {

        override fun getItemLayoutId(viewType: Int): Int {
            return R.layout.item_class_phonics_v6
        }

        /**
         * Stores the AdItem in the poster's tag, which onClick reads back.
         */
        override fun bindItem(holder: QuickAdapter.VH?, data: AdItem?, position: Int) {

            if (holder != null && data != null) {
                val exLayout = holder.findView<ExConstraintLayout>(R.id.vAdContainer)
                val ivPoster = holder.findView<ImageView>(R.id.ivPoster)

                exLayout.setAdItem(data)

                ImageServiceImpl.getInstance().displayWithoutCallback(data.firstMaterialUrl, ivPoster)
                ivPoster.tag = data
                ivPoster.setOnClickListener(this)
            }
        }

        @AutoClick
        override fun onClick(v: View?) {
            AutoClickHelper.trackClick(v)
            // A click whose tag is not an AdItem does nothing beyond the tracking call.
            when (val tag = v?.tag) {
                is AdItem -> {
                    Router.getInstance().open(activity, tag.click_url)
                    AdTracker.getInstance().reportClick(tag)
                    val property = mapOf(
                        "tabIndex" to getTabIndex(this@HomeClassFragment),
                        "courseId" to tag.creative_id
                    )
                    ReportManager.reportWithParams(context, "Main_Page_New", "点击课程tab", property)
                }
                else -> {}
            }
        }
    }
}
