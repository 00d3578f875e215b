/*
 * Hosts the album grid. onCreate builds the size config, the album request list and the adapter,
 * and registers with EventBus. onCreateView finds the QueryGridView, applies spacing and starts
 * loading. Collection-change events refresh the list. updateListSize re-derives the grid layout.
 * onAlbumClick decides whether a tapped album shows a toast, opens the VIP channel or plays.
 */
package com.obvalia.daltenix.playlist.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.cydevex.ui.widget.list.HeaderGridView
import cn.cydevex.ui.widget.queryview.QueryGridView
import com.obvalia.daltenix.playlist.controller.AlbumTypeListRequest as AlbumInfoList
import com.obvalia.daltenix.playlist.controller.PlayInfoApi
import com.obvalia.daltenix.playlist.model.Album as AlbumInfo
import com.obvalia.utils.EventMessage
import com.obvalia.utils.toast.ToastUtil
import app.analytics.ReportManager
import de.greenrobot.event.EventBus
import app.ids.DimenIds
import app.ids.LayoutRes2
import app.ids.ResourceIds
import app.ids.StringIds
import app.service.ServiceManager
import app.service.feature.CapabilityService
import app.service.feature.ChannelConfigService
import com.alvevel.business.service.profile.IReadProfileService
import org.json.JSONObject

class AlbumListFragment : Fragment(), AlbumListAdapter.OnAlbumClickListener {

    private lateinit var albumListSize: GridSizeConfig
    private lateinit var albumInfoList: AlbumInfoList
    private lateinit var albumListAdapter: AlbumListAdapter
    private var gridView: QueryGridView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        albumListSize = GridSizeConfig()
        albumInfoList = AlbumInfoList(3)
        albumListAdapter = AlbumListAdapter(context, albumInfoList, albumListSize)
        albumListAdapter.setClickListener(this)

        // Pairs with the unregister in onDestroy, so events arrive for the whole fragment
        // lifetime, even while no view exists.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(LayoutRes2.view_album_list_fragment, container, false)

        gridView = root.findViewById<View>(ResourceIds.id_stickynavlayout_innerscrollview) as QueryGridView
        initGridView()

        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * greenrobot EventBus calls this on the main thread. Only the collect-change type, compared by
     * reference, triggers a refresh.
     */
    fun onEventMainThread(event: EventMessage) {
        if (event.getEventType() === PlayInfoApi.CollectEvent.kCollectChange) {
            albumInfoList.refresh()
        }
    }

    /**
     * Applies padding and columns and turns off clip-to-padding so items can scroll through the
     * padded area. It then binds the list and adapter and starts the first load.
     */
    private fun initGridView() {
        applyGridSpacing()

        val refreshableView = gridView?.getRefreshableView() as HeaderGridView?
        refreshableView?.setClipToPadding(false)
        gridView?.setListAndAdapter(albumInfoList, albumListAdapter)
        gridView?.startLoading()
    }

    private fun applyGridSpacing() {
        val view = gridView ?: return
        val refreshableView = view.getRefreshableView() as HeaderGridView?
        refreshableView?.let {
            // Bottom padding is the play_control_height dimension plus the margin. Example: a
            // margin of 20 and a dimension of 56 give 76, leaving room below the last row.
            it.setPadding(albumListSize.gap, albumListSize.margin, albumListSize.gap, resources.getDimension(DimenIds.play_control_height).toInt() + albumListSize.margin)
            it.setNumColumns(albumListSize.columnCount)
            it.setHorizontalSpacing(albumListSize.gap)
            it.setVerticalSpacing(albumListSize.margin)
        }
    }

    /**
     * Does nothing before the view exists. Otherwise a new GridSizeConfig goes to both the grid
     * spacing and the adapter, so column spacing and cover sizes stay matched.
     */
    fun updateListSize() {
        if (gridView == null) {
            return
        }
        albumListSize = GridSizeConfig()
        applyGridSpacing()
        albumListAdapter.setListSize(albumListSize)
    }

    override fun onAlbumClick(albumInfo: AlbumInfo) {
        // The empty playlist album gets its own toast before the generic empty check. Any album
        // with a count of 0 stops here, so reporting and playback happen only for non-empty
        // albums.
        if (albumInfo == AlbumInfo.getPlayListAlbum() && albumInfo.getCount() == 0) {
            ToastUtil.show(StringIds.player_collect_empty)
            return
        }

        if (albumInfo.getCount() == 0) {
            ToastUtil.show(StringIds.player_album_empty)
            return
        }

        // The report tag depends on whether this is the playlist album or of type 1, 0 or 2; other
        // types report nothing.
        if (albumInfo == AlbumInfo.getPlayListAlbum()) {
            ReportManager.reportWithTag(requireActivity(), "Ears_Playlist", "我的收藏点击")
        } else if (albumInfo.getAlbumType() == 1) {
            ReportManager.reportWithTag(requireActivity(), "Ears_Playlist", "听英文歌其他专辑点击")
        } else if (albumInfo.getAlbumType() == 0) {
            ReportManager.reportWithTag(requireActivity(), "Ears_Playlist", "听绘本其他专辑点击")
        } else if (albumInfo.getAlbumType() == 2) {
            app.analytics.ReportManager.reportWithTag(requireActivity(), "animation_page", "点击动画TV专辑封面")
        }

        // With the channel config enabled, a VIP album plays only when service.isOpen. Otherwise
        // it reports the VIP click, opens the capability with channel 6 and returns without
        // playing. With the config disabled, VIP albums play like any other.
        if (app.service.feature.ChannelConfigService.getChannelConfig().isEnabled) {
            val service = ServiceManager.getValue("/profile/user") as app.service.profile.UserProfileService
            if (albumInfo.isVip) {

                if (service.isOpen) {
                    PlayAudioActivity.playAlbum(requireActivity(), albumInfo)
                    return
                }

                ReportManager.reportWithTag(requireActivity(), "Ears_Playlist", "VIP专辑点击")
                val json = JSONObject()
                json.put("channel", 6)
                CapabilityService.getCapability().onOpen(requireActivity(), json)


                return
            }
        }

        PlayAudioActivity.playAlbum(requireActivity(), albumInfo)


    }

}
