/*
 * A card for the home screen that loads and shows a horizontal strip of video covers for one level
 * of a game. loadVideos records the game and level, cancels any request still tagged with this
 * view and fetches the list. The response fills the adapter or shows an empty hint. Each cover
 * carries its video URL as a tag, and onClick hands that URL and the current level to
 * onPlayVideoListener. The title text opens a routed page instead.
 */
package com.alvevel.crazyquiz.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.http.client.HttpTask
import com.alvevel.phonics.base.utils.Router
import app.image.ImageServiceImpl
import app.media.ContextUtils
import app.media.ScreenUtils2
import app.net.ApiHost
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.business.recycler.QuickAdapter
import com.alvevel.business.widget.CornerImageView
import com.alvevel.crazyquiz.CrazyQuizApi
import com.alvevel.crazyquiz.CrazyQuizTracker
import com.alvevel.crazyquiz.Id
import com.alvevel.crazyquiz.LayoutIds
import com.alvevel.crazyquiz.model.LevelInfo
import com.alvevel.crazyquiz.model.LevelKeyRequest
import com.alvevel.crazyquiz.model.VideoResponse
import com.alvevel.crazyquiz.util.JsonCallback
import com.obvalia.utils.extension.setStartDrawableRes
import com.obvalia.utils.toast.ToastUtil

class HomeVideoCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs), View.OnClickListener {

    /**
     * gameId and levelData are set by loadVideos and read in onClick for tracking and for the
     * listener callback.
     */
    var gameId: Long = 0
    var levelData: LevelInfo? = null
    var onPlayVideoListener: OnPlayVideoListener? = null
    val adapter: QuickAdapter<VideoResponse.VideoItem> = object : QuickAdapter<VideoResponse.VideoItem>(null) {
        private var columnWidth = -1

        init {
            // Three covers per screen width: with a 1080px screen and 54dp equal to 162px, each
            // column is (1080 - 162) / 3 = 306px.
            val ratio = 3
            val itemOffset = ScreenUtils2.dpToPx(54.0f, context);
            columnWidth = context.resources.displayMetrics.widthPixels;
            columnWidth = (columnWidth - itemOffset) / ratio
        }

        override fun getItemLayoutId(viewType: Int): Int {
            return LayoutIds.view_quiz_video_item
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuickAdapter.VH {
            val holder = super.onCreateViewHolder(parent, viewType)
            val params = (holder as RecyclerView.ViewHolder).itemView.layoutParams
            // Sets the initial item width from the screen-based column width before any binding
            // happens.
            params?.width = columnWidth
            val view = holder.findView(Id.ivCover) as CornerImageView?
            val corner = ScreenUtils2.dpToPx(8.0f, context)
            if(view != null) {
                view.setCornerRadii(corner, corner, corner, corner)
            }
            return holder
        }

        override fun bindItem(holder: QuickAdapter.VH?, item: VideoResponse.VideoItem?, position: Int) {
            if(holder == null || item == null) {
                return
            }
            val view = holder.findView(Id.ivCover) as CornerImageView?
            val params = (holder as RecyclerView.ViewHolder).itemView.layoutParams
            // At bind time the width is recomputed as a third of the RecyclerView's current width,
            // replacing the screen-based value.
            params?.width = (findViewById<RecyclerView>(Id.rcyView)).width / 3
            ImageServiceImpl.getInstance().displayWithoutCallback(item.coverUrl, view)
            if (view != null) {
                // The video URL is kept in the cover's tag so that the shared onClick can recover
                // it without a position lookup.
                view.setTag(item.videoUrl)
                view.setOnClickListener(this@HomeVideoCardView)
            }
        }
    }

    init {
        View.inflate(context, LayoutIds.view_home_video_card, this)
        findViewById<TextView>(Id.tvTitle).setStartDrawableRes(0)
        findViewById<TextView>(Id.tvTitle).setOnClickListener(this)
        // A horizontal, non-reversed LinearLayoutManager lays the covers out side by side.
        findViewById<RecyclerView>(Id.rcyView).setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
        findViewById<RecyclerView>(Id.rcyView).adapter = adapter
    }

    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.trackViewOnClick(v)
        // Only the title has its own branch. Any other view sending a click here is treated as a
        // video cover.
        when (v?.id) {
            Id.tvTitle -> {
                CrazyQuizTracker.reportMoreHighlightsClick()
                val activity = ContextUtils.getActivity(v!!.context) ?: return
                // The route suffix depends on ApiHost.isOnline, so online and non-online builds
                // open different pages.
                Router.getInstance().open(activity, "/im/moment/activity/" + if (ApiHost.isOnline()) "163" else "137")
            }
            else -> {
                // Tracking reports level 0 when no level has been loaded. Playback is requested
                // only if the tag is a String.
                CrazyQuizTracker.reportVideoPlayClick(gameId, levelData?.level ?: 0)
                val tag = v?.tag
                if (tag is String) {
                    onPlayVideoListener?.onPlayVideo(tag, levelData)
                }
                return
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels in-flight requests tagged with this view so that no callback updates a detached
        // card.
        HttpTask.cancelByTag(this)
    }

    fun loadVideos(gameId: Long, levelData: LevelInfo?) {
        // A null level is ignored, and the previous game, level and list stay as they were.
        if (levelData == null) {
            return
        }
        this.gameId = gameId
        this.levelData = levelData
        // Cancelling the earlier request first keeps a slower, older response from overwriting the
        // list for the new level.
        HttpTask.cancelByTag(this)
        CrazyQuizApi.requestVideoList(this, LevelKeyRequest().apply { 
            this.gameId = gameId
            this.levelId = levelData.levelId
        }, object : JsonCallback<VideoResponse>() {
            override fun onSuccess(response: VideoResponse?) {
                // The adapter gets the list even when it is null or empty. The hint is shown only
                // when the size is zero or missing.
                adapter.setData(response?.entity?.video)
                if ((response?.entity?.video?.size ?: 0) > 0) {
                    findViewById<TextView>(Id.tvEmptyHint).setVisibility(View.GONE)
                    // Scrolling back to the first item keeps a new level's list from opening at
                    // the scroll offset of the previous one.
                    findViewById<RecyclerView>(Id.rcyView).scrollToPosition(0)
                    return
                }
                findViewById<TextView>(Id.tvEmptyHint).setVisibility(View.VISIBLE)
            }

            override fun onError(code: Int, errMsg: String?) {
                // Errors only show a toast, and the adapter keeps whatever data it had before.
                ToastUtil.show(errMsg)
            }
        })
    }

    interface OnPlayVideoListener {
        fun onPlayVideo(videoUrl: String?, levelData: LevelInfo?)
    }
}
