/*
 * Shows one paged grid of discovery cards, and an integer album type taken from the fragment
 * arguments picks which kind of card. The recycler view calls onPageOffsetAcquire with an offset
 * each time it needs a page. The fragment then posts a request, and on success it hands the
 * server's next offset, the has-more flag and the card items for the current album type back to
 * the view. onCreateView reads the album type before onActivityCreated sets up grid spans and the
 * empty view, because both of these and every request depend on it.
 */
package com.alvevel.phonics.discovery.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.alvevel.business.recycler.BaseRefreshEmptyView
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.phonics.base.bridge.AlbumListCallback
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.extension.isPadFragment
import com.alvevel.phonics.discovery.R
import com.alvevel.phonics.discovery.adapter.CartoonCardItem
import com.alvevel.phonics.discovery.adapter.PicBookCardItem
import com.alvevel.phonics.discovery.adapter.SongCardItem
import com.alvevel.phonics.discovery.model.AlbumListRequest
import com.alvevel.phonics.discovery.model.ContentResponse
import com.google.gson.Gson
import com.obvalia.utils.extension.setPaddingBottom
import com.obvalia.utils.toast.ToastUtil
import app.core.media.ScreenUtils
import kotlinx.android.synthetic.main.fragment_discovery_album.*
import org.json.JSONObject

class AlbumFragment: Fragment(), PageOffsetRefreshRecyclerView.PageOffsetDataListener {

    /**
     * 0 and 1 select specific request types, card builders and column counts; any other value
     * falls to the last branch in each of those places.
     */
    private var albumType: Int = 0

    /**
     * Maps each response entry onto a CartoonCardItem; a null response, entity or item list gives
     * an empty list.
     */
    private fun createPicBookItems(contentResponse: ContentResponse?, offset: Long): List<RecyclerItem<*>> {

        val items = mutableListOf<RecyclerItem<*>>()

        contentResponse?.entity?.items?.forEach {
            items.add(CartoonCardItem(it))
        }

        return items
    }

    private fun createAlbumItems(contentResponse: ContentResponse?, offset: Long): List<RecyclerItem<*>> {

        val items = mutableListOf<RecyclerItem<*>>()

        contentResponse?.entity?.items?.forEach {
            items.add(SongCardItem(it))
        }

        return items
    }

    private fun createUnlockItems(contentResponse: ContentResponse?, offset: Long): List<RecyclerItem<*>> {
        val items = mutableListOf<RecyclerItem<*>>()

        contentResponse?.entity?.items?.forEach {
            items.add(PicBookCardItem(it))
        }
        return items
    }

    override fun onPageOffsetAcquire(view: PageOffsetRefreshRecyclerView?, offset: Long) {

        // A fresh request is built for every page; lock is always 1 and offset is whatever the
        // recycler view asked for.
        val request = AlbumListRequest()
        request.offset = offset
        request.lock = 1
        // Album type 0 asks for server type 2 and type 1 asks for server type 3; anything else
        // leaves it null, which switches the endpoint below and, since Gson skips nulls by
        // default, leaves the field out of the JSON body.
        request.albumType = when(albumType) {
            0 -> 2
            1 -> 3
            else -> null
        }

        val callback = object : AlbumListCallback<ContentResponse>() {
            override fun onFailure(code: Int, msg: String?) {
                vRecycler?.showLoadError()
                ToastUtil.show(msg)
            }

            override fun onSuccess(response: ContentResponse?) {
                // The response may arrive after the view or activity is gone; returning here keeps
                // it from touching a destroyed recycler.
                if (null == vRecycler || isDetached || null == activity || activity?.isDestroyed == true) {
                    return
                }
                // Tells the view where the following page starts; a missing entity means offset 0
                // and no more pages.
                vRecycler.setPageOffset(
                    response?.entity?.offset ?: 0L,
                    response?.entity?.hasMore ?: false
                )

                // Uses the same three-way split as the request, so album type 2 ends up in
                // createUnlockItems.
                val items = when(albumType) {
                    0 -> createPicBookItems(response, offset)
                    1 -> createAlbumItems(response, offset)
                    else -> createUnlockItems(response, offset)
                }
                vRecycler.onRefreshData(items)
            }
        }

        // The endpoint follows request.albumType, not albumType: null (any album type other than 0
        // or 1) goes to the daltenix list path, and any other value goes to the album list path.
        NetworkConfig.createRequestWithTag(
            this,
            if (request.albumType == null)
                "/wechat/aibackend/app/find/daltenix/list" else
                "/wechat/aibackend/app/find/album/list",
            JSONObject(Gson().toJson(request)),
            callback
        )
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        vRecycler.setAutoLoadMore(true)
        vRecycler.setPullToRefresh(true)
        vRecycler.setPageBreak(true)
        vRecycler.setOnPageOffsetDataAcquireListener(this)
        vRecycler.setRefreshing(true)

        // Span sizes are only replaced when the recycler uses a grid; any other layout manager
        // keeps its own sizing.
        val layoutManager = vRecycler.recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            val spanCount = layoutManager.spanCount
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // 条目自身跨度大于1时直接使用，否则按列数平分
                    var itemType = vRecycler?.adapter?.getItems()?.getOrNull(position)?.getItemType() ?: 1
                    // An item whose type is above 1 uses that value as its span; a missing item
                    // counts as 1 and falls through to the column split.
                    if (itemType > 1) {
                        return itemType
                    }
                    // Otherwise spanCount is divided into columns: on a pad 3 for type 0 and 4 for
                    // others, on a phone 2 and 3. With spanCount 12, a phone and type 0, this
                    // returns 6, which gives two cards per row; integer division rounds down when
                    // spanCount is not a multiple.
                    return if (isPadFragment()) {
                        if (albumType == 0) {
                            spanCount / 3
                        } else {
                            spanCount / 4
                        }
                    } else {
                        if (albumType == 0) {
                            spanCount / 2
                        } else {
                            spanCount / 3
                        }
                    }
                }
            }
        }

        // The empty state is customised only when its first child is a BaseRefreshEmptyView; other
        // empty layouts are left unchanged.
        if (null != vRecycler.emptyGroup
            && vRecycler.emptyGroup.childCount > 0) {
            vRecycler.emptyGroup.getChildAt(0).takeIf {
                it is BaseRefreshEmptyView
            }?.run {
                val emptyView = this  as BaseRefreshEmptyView
                emptyView.setHintImgResource(R.drawable.ic_phonics_empty_img)
                emptyView.setHintText("暂无解锁内容，快去分享解锁吧～")
                emptyView.setBtnShow(false)
                emptyView.setPaddingBottom(ScreenUtils.dpToPx(100f, context))
            }
        }
        vRecycler.resetState()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_discovery_album, container, false)

        val masterBundle = arguments
        // Missing arguments or a missing key both default to album type 0.
        albumType = masterBundle?.getInt(albumTypeKey, 0) ?: 0
        return rootView
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        private const val albumTypeKey = "KEY_ALBUM_TYPE"

        /**
         * Stores the album type under the key that onCreateView reads back, so it travels with the
         * fragment's arguments when the fragment is re-created.
         */
        fun newInstance(albumType: Int): AlbumFragment {
            val albumFragment = AlbumFragment()
            val masterBundle = Bundle()
            masterBundle.putInt(getKey(), albumType)
            albumFragment.arguments = masterBundle
            return albumFragment
        }

        fun getKey(): String {
            return albumTypeKey
        }
    }

}
