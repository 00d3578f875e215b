/*
 * Shows a ranking list for one ranking type and lets the user share a screenshot of it. The type
 * comes from the POSITION argument set by newInstance. Every onResume posts the type to the rank
 * list endpoint and turns the response into a header item, one row for each entry after the third,
 * or an empty placeholder. The signed-in user's own entry fills the separate curRankView. Sharing
 * depends on two fields: scrollOffset tracks how far the list has scrolled, and scrollShare marks
 * a share that is waiting for the list to settle back at the top.
 */
package com.alvevel.phonics.course.ui.fragment

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvevel.business.recycler.BaseRecyclerAdapter
import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.base.bridge.AlbumListCallback
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.extension.isPadFragment
import com.alvevel.phonics.base.utils.ViewCapture
import com.alvevel.phonics.course.CourseLayouts
import com.alvevel.phonics.course.CourseViewIds
import com.alvevel.phonics.course.ui.CourseStatActivity
import com.alvevel.phonics.course.ui.adapter.RankEmptyAdapter
import com.alvevel.phonics.course.ui.adapter.RankItem
import com.alvevel.phonics.course.ui.adapter.TopRankItem
import com.alvevel.phonics.course.ui.model.ItemTypeBrief
import com.alvevel.phonics.course.ui.model.RankResponse
import com.alvevel.phonics.course.ui.view.RankItemView
import com.google.gson.Gson
import com.obvalia.utils.toast.ToastUtil
import app.analytics.ReportManager
import app.analytics.CommonUtils
import app.media.ContextUtils
import app.core.route.RouteParams
import com.alvevel.phonics.base.utils.Router
import kotlinx.android.synthetic.main.course_stat_class.*
import org.json.JSONObject

class CourseStatFragment : Fragment() {

    /**
     * Holds the rank rows; created once per fragment, and each loadRankList response replaces its
     * whole content.
     */
    private val adapter = BaseRecyclerAdapter<RecyclerItem<*>>()

    companion object {
        val adIdKey = "AD_ID"

        val positionKey = "POSITION"

        // Arguments go into a Bundle so they survive the system recreating the fragment; POSITION
        // later becomes the request's type.
        fun newInstance(adId: Long, position: Int): CourseStatFragment {
            val args = Bundle()
            args.putLong(adIdKey, adId)
            args.putInt(positionKey, position)
            val fragment =
                CourseStatFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container; the synthetic view references used below,
        // such as vRec, curRankView and fragRoot, resolve against this root.
        val v = inflater.inflate(CourseLayouts.course_stat_class, container, false)

        return v
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val type = arguments?.getInt(positionKey)

        vRec.adapter = adapter

        isPadFragment()
        // A span count of one makes the grid behave as a single vertical column.
        vRec.layoutManager = GridLayoutManager(context, 1)


        vRec.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only a share started by the button while scrolled down sets scrollShare, so
                // ordinary scrolling that ends idle does not share.
                if (scrollShare && newState == RecyclerView.SCROLL_STATE_IDLE){
                    shareRecycler()
                }
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Sums every vertical delta, with upward scrolls negative, so the value follows
                // the distance from the top: scrolling down 300 px and back up 300 px returns it
                // to 0.
                scrollOffset += dy
            }
        })

        // Scrolled away from the top: scroll back first, sharing starts once the list is idle
        curRankView.findViewById<TextView>(CourseViewIds.tvShare).setOnClickListener {
            // For example, after scrolling 300 px down the offset is 300, above the 10 px
            // threshold, so the list scrolls to item 0 and the idle callback shares; at 10 or less
            // it shares at once.
            if (scrollOffset > 10){
                scrollShare = true
                vRec.smoothScrollToPosition(0)
            } else {
               shareRecycler()
            }

        }
    }

    private var scrollShare = false

    private var scrollOffset = 0


    /**
     * Sends the click report, then captures fragRoot with a logo and hands the bitmap and its file
     * path to the share route.
     */
    private fun shareRecycler() {
        // A4360043
        ReportManager.reportManual(
            context, false, 2,
            CommonUtils.buildJson(
                "third_party_analytics_name",
                "自拼-课程tab_点击排行榜晒排名按钮"
            ),
            "3.2_PHONICS_kecheng_page.2_Default_area.2_A4360043_ele"
        )
        ViewCapture.captureWithLogo(fragRoot,
            object : ViewCapture.CaptureCallback {
                override fun onCaptured(bmp: Bitmap?, path: String?) {
                    // A null bitmap means the capture failed, so a toast is shown and no share
                    // page is opened.
                    if (bmp == null) {
                        ToastUtil.show("截图失败")
                        return

                    }

                    val act: Activity? = ContextUtils.getActivity(context)
                    val params = RouteParams().apply {
                        put("path", path)
                        put("bitmap", bmp)
                        put("page_from", "rank_share")
                    }

                    // The activity is looked up from the context inside the callback; params carry
                    // both the saved file path and the bitmap itself.
                    Router.instance.open(act, "/weixin/shareBmpWithDlg", params)
                }
            })
        // Cleared right after the capture is requested, so later idle scroll events do not start
        // another share.
        scrollShare = false

    }


    override fun onResume() {
        super.onResume()
        // Reloading here refreshes the ranking each time the screen returns to the foreground.
        loadRankList()
    }

    fun loadRankList() {
        // A missing POSITION argument falls back to type 0; the object is serialized with Gson
        // into the JSON request body.
        val paramJson = ItemTypeBrief().apply {
            type = arguments?.getInt(positionKey) ?: 0
        }

        NetworkConfig.createRequestWithTag(
            activity, "/thunnusapi-a/app/course/rank/list",
            JSONObject(Gson().toJson(paramJson)),
            object : AlbumListCallback<RankResponse>() {
                override fun onError(code: Int, msg: String?) {
                    // The server message is shown as is, and the current list and curRankView are
                    // left unchanged.
                    ToastUtil.show(msg)
                }

                override fun onSuccess(response: RankResponse?) {
                    try {
                        val act = activity
                        // The response can arrive after the host is gone, so no view is touched
                        // then.
                        if (act == null || act.isDestroyed || act.isFinishing) {
                            return
                        }

                        val rankItem = mutableListOf<RecyclerItem<*>>()
                        var rankUserEntry: RankResponse.RankUserEntry? = null

                        response?.data?.rankList?.let { rankList ->
                            val topRankItem = TopRankItem(rankList, paramJson.type ?: 0)
                            // The header item always comes first and receives the whole list.
                            rankItem.add(topRankItem)
                            rankList.forEachIndexed { index, rankUser ->
                                if (index >= 3) {
                                    rankItem.add(RankItem(rankUser))
                                }
                                if (rankUser.isLoginUser) {
                                    // If several entries are flagged as the login user, the last
                                    // one wins.
                                    rankUserEntry = rankUser
                                }
                            }
                        }
                        // A null list leaves no items, and zero to three entries leave only the
                        // header, so in both cases the placeholder is appended; four entries give
                        // two items and no placeholder.
                        if (rankItem.size <= 1) { //没有排名，保持占位css
                            rankItem.add(RankEmptyAdapter(paramJson.type ?: 0))
                        }
                        val curRankView: RankItemView? = this@CourseStatFragment.curRankView
                        val user = rankUserEntry
                        // The user's card is shown only when the response flags one of its
                        // entries, even one in the top three; otherwise the card is hidden.
                        if (user != null && curRankView != null) {
                            curRankView.visibility = View.VISIBLE
                            curRankView.bindData(user, true)
                        } else {
                            curRankView?.visibility = View.GONE
                        }
                        adapter.replaceItems(rankItem, true)
                        (act as CourseStatActivity)?.scheduleEntranceAnimation()
                        Log.i("zl", "====rank/list===")


                    } catch (e: Exception) {
                        // Any exception while building or showing the list is only printed, so it
                        // does not propagate out of the callback.
                        e.printStackTrace()
                    }
                }
            }
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
