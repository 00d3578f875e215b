/*
 * Shows a grid of albums loaded by an AlbumTypeListRequest, with a header that offers random play
 * and a favourites entry, and sends album taps to video or audio playback. onCreate builds the
 * request, adapter and sizing and registers with EventBus. onCreateView inflates the grid and
 * starts loading. After every load, extractCollectAlbum takes the favourites album out of the
 * loaded data, so the header entry opens it instead of the grid. A collect-change event refreshes
 * the request, which runs that extraction again.
 */
package com.alvevel.phonics.productaudioplay.ui


import de.greenrobot.event.EventBus
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.analytics.ReportManager
import cn.cydevex.ui.widget.list.HeaderGridView
import cn.cydevex.ui.widget.queryview.QueryGridView
import com.alvevel.phonics.R
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.base.model.TitleModel
import com.alvevel.phonics.course.view.CourseTitleView
import com.alvevel.phonics.home.view.HowToLearn
import com.alvevel.phonics.productaudioplay.video.AlbumVideoListActivityPh
import com.alvevel.reading.profile.user.ReadUserProfileManager
import com.obvalia.daltenix.playlist.controller.AlbumTypeListRequest
import com.obvalia.daltenix.playlist.controller.PlayInfoApi
import com.obvalia.daltenix.playlist.controller.PlaylistPlayer
import com.obvalia.daltenix.playlist.model.Album
import com.obvalia.daltenix.playlist.ui.AlbumListAdapter
import com.obvalia.daltenix.playlist.ui.GridSizeConfig
import com.obvalia.daltenix.playlist.ui.PlayAudioActivity
import com.obvalia.utils.EventMessage
import com.obvalia.utils.extension.dpToPx
import com.obvalia.utils.toast.ToastUtil
import lib.base.data.query.QueryList
import app.base.data.list.BaseList
import java.util.Random

class PhAlbumListFragment : Fragment(), AlbumListAdapter.OnAlbumClickListener {

    /**
     * Stays null until onCreateView assigns it; applyGridSize returns early while it is null.
     */
    private var albumListView: QueryGridView? = null
    private lateinit var albumListAdapter: AlbumListAdapter
    private lateinit var albumListSize: GridSizeConfig
    private lateinit var albumInfoList: AlbumTypeListRequest

    // Moves the favourites album (type -1) out of the loaded items and shows it as the "collect" entry.
    @SuppressLint("DiscouragedPrivateApi")
    private fun extractCollectAlbum() {
        // runCatching swallows any failure here: a missing field, an element that is not an Album,
        // or requireView throwing when a load ends while the fragment has no view.
        runCatching {
            // Reads the private field named e of the request through reflection, and uses it only
            // if it is an ArrayList.
            val filed = QueryList::class.java.getDeclaredField("e")
            filed.isAccessible = true
            val data = filed.get(albumInfoList) as? ArrayList<Any>
            data?.run {
                val album = find { (it as Album).albumType == -1 } as Album?
                val collect = requireView().findViewById<HowToLearn>(R.id.collect)
                collect?.run {
                    if (album == null) {
                        collect.visibility = View.GONE
                    } else {
                        collect.visibility = View.VISIBLE
                        collectAlbum = album
                        // Removing the album from that list keeps it out of the grid, which leaves
                        // the header entry as the only way to open it.
                        data.remove(album)
                    }
                }
            }
        }
    }

    private var collectAlbum : Album? = null
    /**
     * Left and right padding equal the gap, the top is 16 dp, and the bottom adds
     * audio_play_bar_height to the margin. For example, gap 12, margin 10 and a 56 px bar give
     * padding 12, 16 dp, 12, 66. clipToPadding is off, so rows can scroll into that bottom space.
     */
    private fun applyGridSize() {
        val grid: QueryGridView = albumListView ?: return
        val refreshView = grid.refreshableView
        val gridView = refreshView as HeaderGridView?
        gridView?.run {
            setPadding(
                albumListSize.gap,
                dpToPx(16),
                albumListSize.gap,
                albumListSize.margin + this@PhAlbumListFragment.resources.getDimension(R.dimen.audio_play_bar_height).toInt()
            )
        }
        gridView?.numColumns = albumListSize.columnCount
        gridView?.horizontalSpacing = albumListSize.gap
        gridView?.verticalSpacing = albumListSize.margin
    }

    private fun setupGridView() {
        applyGridSize()
        val header: View = View.inflate(requireActivity(), R.layout.view_course_header, null)
        // Deferred with post because bindTitles calls requireView, which throws until onCreateView
        // has returned the root view.
        header.post {
            bindTitles()
        }
        albumListView?.run {
            (refreshableView as HeaderGridView?)?.addHeaderView(header)
        }
        albumListView?.setPullToRefreshOverScrollEnabled(false)
        (albumListView?.refreshableView as HeaderGridView?)?.clipToPadding = false
        albumListView?.run {
            // Results come back through the query listener registered in onCreate.
            setListAndAdapter(albumInfoList, albumListAdapter)
            startLoading()
        }
    }

    private fun bindTitles() {
        val bannerTitle = requireView().findViewById<CourseTitleView>(R.id.bannerTitle)
        bannerTitle.setData(TitleModel("音乐馆",null,null))
        bannerTitle.setLeftRightPadding(0)
        val fragmentTitle = requireView().findViewById<CourseTitleView>(R.id.fragmentTitle)
        fragmentTitle.setLeftRightPadding(0)
        fragmentTitle.setData(TitleModel("亲子生活",null,null))
        val listen = requireView().findViewById<HowToLearn>(R.id.listen)
        listen.setTitleAndIcon("随便听听", R.drawable.bg_ph_random_listen)
        listen.setOnClickListener {
            playRandomAlbum(it)
        }
        val collect = requireView().findViewById<HowToLearn>(R.id.collect)
        collect.setOnClickListener {
            openCollect(it)
        }
        collect.setTitleAndIcon("我的收藏",R.drawable.bg_ph_my_collect)
    }

    private fun playRandomAlbum(view: View?) {
        // Random.nextInt throws on a bound of zero, so an empty grid does nothing. With 5 albums
        // the index runs from 0 to 4 and is read from the request.
        if (albumListAdapter.count <= 0) return
        val album = albumInfoList.getItem(Random().nextInt(albumListAdapter.count)) as Album
        onAlbumClick(album)
    }

    private fun openCollect(view: View?) {
        // Does nothing until a load has found a favourites album.
        collectAlbum?.run {
            onAlbumClick(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        albumListSize = GridSizeConfig()
        albumInfoList = AlbumTypeListRequest(3)
        // Fires for every load, whether it succeeded or not and whatever page it was, and re-runs
        // the extraction each time.
        albumInfoList.registerQueryListener(object : BaseList.ShellPaperDetailCallback {
            override fun onDataLoaded(success: Boolean, firstPage: Boolean, message: String?) {
                extractCollectAlbum()
            }
        })
        albumListAdapter = AlbumListAdapter(context, albumInfoList, albumListSize)
        albumListAdapter.setOnAlbumClickListener(this)
        // Registered here and unregistered in onDestroy, so events still arrive after the view is
        // destroyed. The refresh they trigger then reaches extractCollectAlbum, where runCatching
        // absorbs the requireView failure.
        EventBus.getDefault().register(this)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_album_list, container, false)
        albumListView = view.findViewById<View>(R.id.albumListView) as QueryGridView
        setupGridView()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @SuppressLint("Subscribe")
    fun onEventMainThread(eventMessage: EventMessage) {
        if (eventMessage.type == PlayInfoApi.CollectEvent.kCollectChange) {
            albumInfoList.refresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onAlbumClick(albumInfo: Album) {
        // Albums with a zero count stop here with a toast. The play-list album gets the
        // empty-favourites message, and any other album gets the update message.
        if (albumInfo == Album.getPlayListAlbum() && albumInfo.count == 0) {
            ToastUtil.showToast(R.string.empty_favorites)
            return
        } else if (albumInfo.count == 0) {
            ToastUtil.showToast(R.string.ph_toast_update_start)
            return
        }

        if (albumInfo == Album.getPlayListAlbum()) {
            ReportManager.reportWithTag(activity,  "Ears_Playlist", "我的收藏点击")
        } else if (albumInfo.albumType == 1) {
            ReportManager.reportWithTag(activity,  "Ears_Playlist", "听英文歌其他专辑点击")
        } else if (albumInfo.albumType == 0) {
            ReportManager.reportWithTag(activity,  "Ears_Playlist", "听绘本其他专辑点击")
        } else if (albumInfo.albumType == 2) {
            ReportManager.reportWithTag(activity,  "animation_page", "点击动画TV专辑封面")
        }

        // Without arguments this compares null, and a missing key gives 0, so only an explicit
        // album_type of 2 takes the video route. That route also pauses the shared audio player
        // before returning.
        if (arguments?.getInt("album_type") == 2) {
            AlbumVideoListActivityPh.openVideoListRoute(activity, albumInfo)
            PlaylistPlayer.getInstance().pause()
            return
        }

        // With audio enabled, a VIP album plays only for a VIP user; for other users only a report
        // is sent. With audio disabled, every album plays without a VIP check.
        if (AppGlobals.getAppInfo().isAudioEnabled) {
            if (albumInfo.isVip) {
                if (ReadUserProfileManager.getInstance().isVip) {
                    PlayAudioActivity.playAlbum(activity, albumInfo)
                } else {
                    ReportManager.reportWithTag(activity,  "Ears_Playlist", "VIP专辑点击")
                }
            } else {
                PlayAudioActivity.playAlbum(activity, albumInfo)
            }
        } else {
            PlayAudioActivity.playAlbum(activity, albumInfo)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
