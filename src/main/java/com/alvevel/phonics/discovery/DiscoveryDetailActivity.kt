/*
 * Shows one of three content halls (cartoons, songs or picture books) as a paged, pull-to-refresh
 * grid loaded from the backend. The hall is picked by an integer in the launching Intent.
 * initViews reads that integer into viewType, sets the title, configures the recycler and its span
 * sizes, and starts loading. The recycler then calls onPageOffsetAcquire for each page, which
 * posts an AlbumListRequest and turns the response into cards through the builder that matches
 * viewType. viewType is read by span sizing, request building, item building and exposure
 * reporting, so it is set at the top of initViews before any page is requested.
 */
package com.alvevel.phonics.discovery

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.ReportManager
import app.media.AdViewBinder
import app.media.ScreenUtils2
import com.alvevel.business.recycler.BaseRefreshEmptyView
import com.alvevel.business.recycler.BaseRefreshRecyclerView
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.business.widget.WavingProcessDialog
import com.alvevel.phonics.base.BaseUIActivity
import com.alvevel.phonics.base.bridge.AlbumListCallback
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.extension.isPad
import com.alvevel.phonics.base.utils.Router
import com.alvevel.phonics.base.view.TransTitleBar
import com.alvevel.phonics.discovery.adapter.CartoonCardItem
import com.alvevel.phonics.discovery.adapter.DiscoveryTopItem
import com.alvevel.phonics.discovery.adapter.PicBookCardItem
import com.alvevel.phonics.discovery.adapter.SongCardItem
import com.alvevel.phonics.discovery.model.AlbumListRequest
import com.alvevel.phonics.discovery.model.ContentResponse
import com.alvevel.phonics.discovery.model.ListenMode
import com.alvevel.phonics.discovery.view.DiscoveryDetailRecyclerView
import com.google.gson.Gson
import com.obvalia.utils.EventMessage
import com.obvalia.utils.extension.setPaddingHorizontal
import com.obvalia.utils.toast.ToastUtil
import kotlinx.android.synthetic.main.activity_discover_detail.*
import org.json.JSONObject

open class DiscoveryDetailActivity : BaseUIActivity(), PageOffsetRefreshRecyclerView.PageOffsetDataListener {
    /**
     * Running sum of vertical scroll deltas that drives the title bar tint; nothing in this class
     * resets it.
     */
    private var scrollOffset = 0
    /**
     * 0 selects cartoons, 1 selects songs, and any other value selects picture books.
     */
    private var viewType = 0
    companion object Launcher
    {
        private const val paramTypeKey = "PARAM_TYPE"
        // Starts a detail screen with viewType stored under paramTypeKey, which initViews reads
        // back.
        fun launch(context: Context, viewType: Int){

            val intent = Intent(context, DiscoveryDetailActivity::class.java)
            intent.putExtra(paramTypeKey, viewType)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_discover_detail
    }

    override fun initViews() {
        // A missing intent or extra falls back to 0, the cartoon screen.
        viewType=intent?.getIntExtra(paramTypeKey,0)?:0
        when (viewType) {
            1 -> {
                vTitleBar.setTitle("音乐馆")
                // Only the song screen binds a HistoryAudioController to vgPlayAudio.
                val controller = HistoryAudioController()
                controller.bind(this,vgPlayAudio)

            }
            0 -> vTitleBar.setTitle("动画馆")
            else -> vTitleBar.setTitle("绘本馆")
        }

        AdViewBinder.bindAd(this)
        // The title bar starts fully untinted, and the scroll listener below raises the tint as
        // the list moves.
        vTitleBar.setTintProgress(this, 0f)

        vRecycler.setAutoLoadMore(true)
        vRecycler.setPullToRefresh(true)
        vRecycler.setPageBreak(true)
        vRecycler.setOnPageOffsetDataAcquireListener(this)
        vRecycler.setRefreshing(true)
        vRecycler.recyclerView?.setPaddingHorizontal(ScreenUtils2.dpToPx(12f, this))
        // With clipping turned off, items can draw into the 12dp side padding instead of being cut
        // at it.
        vRecycler.recyclerView?.clipToPadding = false
        vRecycler.recyclerView?.clipChildren = false
        vRecycler.recyclerView?.clipToOutline = false

        // Only a first child of emptyGroup that is a BaseRefreshEmptyView gets the no-data hint,
        // and its button is hidden.
        if (vRecycler.emptyGroup != null && vRecycler.emptyGroup.childCount > 0) {
            val child = vRecycler.emptyGroup.getChildAt(0)
            if (child is BaseRefreshEmptyView) {
                child.setHintText("暂无数据！")
                child.setBtnShow(false)
            }
        }

// 计算列间间距
        val columnSpacingDp = ScreenUtils2.dpToPx(12f, this)

// 获取 RecyclerView 的 LayoutManager
        val layoutManager = vRecycler.recyclerView.layoutManager



// 设置 span 大小查找器
        if (layoutManager is GridLayoutManager) {
            val spanCount = layoutManager.spanCount

            // An item type above 1 is used directly as its span. Position 0, the intro item, fills
            // the row. Other cells split the row: pad cartoons 3 per row, pad others 4, phone
            // cartoons 2, phone others 3. Example: spanCount 12 on a phone song screen gives 12 /
            // 3 = 4 spans per card, so three cards per row.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // The recycler, adapter, list and item are all looked up on every call. If any
                    // of them is missing, the type becomes 1 and sizing falls through to the
                    // position rule.
                    val recycler = findViewById<BaseRefreshRecyclerView?>(R.id.vRecycler)
                    val adapter = recycler?.adapter
                    val list = adapter?.getItems()
                    val item = list?.getOrNull(position)

                    val type = if (recycler == null || adapter == null || list == null || item == null) {
                        1
                    } else {
                        item.getItemType()
                    }

                    return if (type > 1) {
                        type
                    } else {
                        // 判断设备是否为平板并根据 viewType 调整 span 大小
                        if (position == 0) {
                            spanCount

                        } else {
                            if (this@DiscoveryDetailActivity.isPad()) {
                                if (viewType == 0)
                                    spanCount / 3

                                else
                                    spanCount / 4

                            } else {
                                if (viewType == 0)
                                    spanCount / 2
                                else
                                    spanCount / 3
                            }
                        }
                    }
                }
            }
        }



        // This loading dialog is dismissed in both the success and failure callbacks of
        // onPageOffsetAcquire.
        WavingProcessDialog.show(this)
        vRecycler.resetState()

        // 88 design units scaled by screen width over 375. On a 750 px wide screen, height is 176,
        // so the tint reaches 1 after 176 px of scrolling.
        val height = 88 * (ScreenUtils2.screenWidth(this) / 375f)
        vRecycler.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOffset += dy

                // Progress is scrollOffset / height rounded to two decimals, passed on without
                // clamping. Example: an offset of 88 with a height of 176 gives round(50) / 100 =
                // 0.5.
                vTitleBar.setTintProgress(this@DiscoveryDetailActivity, Math.round(scrollOffset * 100f / height) / 100f)
            }
        })
    }

    override fun getPageName(): String {
        return "PHAlbumList_Page"
    }

    override fun onPageOffsetAcquire(view: PageOffsetRefreshRecyclerView?, offset: Long) {

        val request = AlbumListRequest()
        request.offset = offset
        request.lock = 0
        // albumType is 2 for cartoons, 3 for songs and null for picture books. The null value also
        // selects the daltenix endpoint below.
        request.albumType = if (viewType == 0) {
            2
        } else if (viewType == 1) {
            3
        } else {
            null
        }

        val callback = object : AlbumListCallback<ContentResponse?>() {
            override fun onSuccess(response: ContentResponse?) {
                WavingProcessDialog.dismiss(this@DiscoveryDetailActivity)
                // A missing offset or hasMore falls back to 0 and false, which stops further
                // paging.
                vRecycler.setPageOffset(response?.entity?.offset ?: 0, response?.entity?.hasMore ?: false)
                val items = if (viewType == 0) {
                    buildCartoonItems(response, offset)
                } else if (viewType == 1) {
                    buildSongItems(response, offset)
                } else {
                    buildDalteNixItems(response, offset)

                }
                // The intro item is included only when this page was requested at offset 0.
                vRecycler.onRefreshData(items)
            }

            override fun onFailure(code: Int, msg: String?) {
                WavingProcessDialog.dismiss(this@DiscoveryDetailActivity)
                // On failure the list shows its error state and the server message is toasted.
                vRecycler.showLoadError()
                ToastUtil.show(msg)
            }
        }

        val baseUrl = if (request.albumType == null) {
            "/wechat/aibackend/app/find/daltenix/list"
        }else {
            "/wechat/aibackend/app/find/album/list"
        }
        // The request is serialized with Gson into a JSONObject and sent tagged with this
        // activity.
        NetworkConfig.createRequestWithTag(this, baseUrl, JSONObject(Gson().toJson(request)), callback)
    }

    /**
     * On the first page (offset 0) the list starts with the cartoon intro item, then one
     * CartoonCardItem per response item. A null response yields only the intro, or an empty list
     * on later pages.
     */
    private fun buildCartoonItems(response: ContentResponse?, offset: Long): MutableList<RecyclerItem<*>> {
        val items = mutableListOf<RecyclerItem<*>>()

        if (offset == 0L) {
            items += DiscoveryTopItem(
                    topImg = R.drawable.img_discovery_top_bg_cartoon,
                    title = "简介",
                    desc = "25类以上丰富主题知识动画，100+小节内容，每日10分钟，培养兴趣，边学边玩！",
                )
        }
        response?.entity?.items?.forEach { items += CartoonCardItem(it) }

        return items
    }

    /**
     * Same shape as buildCartoonItems, using the song intro with true as the fourth argument and
     * SongCardItem cards.
     */
    private fun buildSongItems(response: ContentResponse?, offset: Long): MutableList<RecyclerItem<*>> {
        val items = mutableListOf<RecyclerItem<*>>()

        if (offset == 0L) {
            items += DiscoveryTopItem(
                topImg = R.drawable.img_discovery_top_bg_song,
                title = "简介",
                desc = "10种以上儿歌主题，打造沉浸式英语语言环境，睡前听一听，培养孩子英语语感。",
                true,
            )
        }
        response?.entity?.items?.forEach { items += SongCardItem(it) }

        return items
    }

    /**
     * Same shape again, using the picture book intro with false as the fourth argument and
     * PicBookCardItem cards.
     */
    private fun buildDalteNixItems(response: ContentResponse?, offset: Long): MutableList<RecyclerItem<*>> {
        val items = mutableListOf<RecyclerItem<*>>()

        if (offset == 0L) {
            items += DiscoveryTopItem(
                    topImg = R.drawable.img_discovery_top_bg_picbook,
                    title = "简介",
                    desc = "英语启蒙必备——海量绘本每日跟读，增加知识，扩展视野，积累词汇量。",
                    false,
            )
        }
        response?.entity?.items?.forEach { items += PicBookCardItem(it) }

        return items
    }

    override fun onEventMainThread(event: EventMessage?) {
        super.onEventMainThread(event)

        if (event?.type==ListenMode.RANDOM_LISTEN)
        {
            // Candidates are loaded SongCardItem cards whose lockStatus is not 2, including cards
            // with no lockInfo.
            val list = vRecycler.dataList?.filter { it is SongCardItem && it.data.lockInfo?.lockStatus!=2 }
            // Picks a uniform index in [0, size). For example, size 5 and a random value of 0.73
            // give 3.65, truncated to 3. An empty list gives getOrNull(0), which is null, so
            // nothing opens.
            val item = list?.getOrNull((Math.random() * (list?.size ?: 0)).toInt())
            Log.e("zdzd","onClick:${list?.size}" )
            if (item is SongCardItem)
            {
                // Opens the player route for the chosen song album by its albumId.
                val payUrl ="/song/album/play/${item.data.albumId}"
                Router.open(this, payUrl)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reports page exposure with viewType on every resume, not only on the first show.
        ReportManager.reportWithParams(this, "PHAlbumList_Page", "Page_exposure", mapOf("viewType" to viewType))
    }
}
