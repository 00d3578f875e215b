/*
 * Shows a ranking panel built on a paging recycler view that calls this view back whenever it
 * needs data. Each callback requests the rank list with the stored LevelRequest. The list is
 * filled with rank entries, and the bottom row shows the caller's own entry. Nothing loads until
 * setRequest stores a request and resets the list. On detach, HTTP tasks tagged with this view are
 * cancelled.
 */
package com.alvevel.crazyquiz.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout

import app.http.client.HttpTask

import com.alvevel.business.recycler.BaseRefreshEmptyView
import com.alvevel.business.recycler.PageOffsetRefreshRecyclerView
import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.crazyquiz.CrazyQuizApi
import com.alvevel.crazyquiz.LayoutIds
import com.alvevel.crazyquiz.adapter.UserBoardItemBinder
import com.alvevel.crazyquiz.model.LevelRequest
import com.alvevel.crazyquiz.model.RankResponse
import com.alvevel.crazyquiz.model.RankResponse.RankEntry
import com.alvevel.crazyquiz.util.JsonCallback
import com.obvalia.utils.toast.ToastUtil

import kotlinx.android.synthetic.main.view_user_list_board.view.*

class UserListBoardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), PageOffsetRefreshRecyclerView.PageOffsetDataListener {

    // Stays null until setRequest is called; while it is null, onPageOffsetAcquire returns without
    // fetching.
    private var request: LevelRequest? = null

    init {
        inflate(context, LayoutIds.view_user_list_board, this)
        // Turns on auto load-more and pull-to-refresh, starts in the refreshing state and
        // registers this view as the data source.
        rcView.run {
            setAutoLoadMore(true)
            setPageBreak(false)
            setPullToRefresh(true)
            setRefreshing(true)
            setOnPageOffsetDataAcquireListener(this@UserListBoardView)
            // The empty hint is set up only when the first child of the empty group is a
            // BaseRefreshEmptyView.
            if (emptyGroup != null && emptyGroup.childCount > 0) {
                val childView = emptyGroup.getChildAt(0)
                if (childView is BaseRefreshEmptyView) {
                    childView.setHintText("暂无上榜人员，快来挑战！")
                    childView.hintTv.setTextColor(Color.WHITE)
                    childView.setBtnShow(false)
                }
            }
        }
    }

    // A null entry makes the row invisible and skips the setters; otherwise every field is filled
    // from the entry.
    private fun bindItem(view: UserBoardItemView?, entry: RankEntry?) {
        view?.setRootViewVisible(entry != null)
        if (entry == null) {
            return
        }
        view?.setAvatar(entry.avatar)
        view?.setIsMyself(true)
        view?.setUserName(entry.nickName)
        view?.setNum(entry.rank)
        view?.setStartNum(entry.starCount)
        view?.setCostTime(entry.duration)
        view?.setShowDividerLine(false)
    }

    override fun onPageOffsetAcquire(view: PageOffsetRefreshRecyclerView?, offset: Long) {
        // Returns early without a request. The call passes this view as its first argument, which
        // is the same object cancelByTag uses on detach.
        val request = this.request ?: return
        CrazyQuizApi.requestRankList(this, request, object : JsonCallback<RankResponse>() {
            override fun onSuccess(t: RankResponse?) {
                val items = arrayListOf<RecyclerItem<*>>()
                t?.entity?.rank?.forEach {
                    items.add(UserBoardItemBinder(it))
                }
                // Replaces the list with one binder per rank entry; a missing rank list gives an
                // empty list.
                view?.onRefreshData(items)

                val ownerData = t?.entity?.owner
                val selfView = vBottomUserSelf
                // A missing owner hides the bottom self row instead of leaving old data in it.
                if (ownerData == null) {
                    bindItem(selfView, null)
                } else {
                    bindItem(selfView, ownerData)
                }
            }

            override fun onError(errorCode: Int, msg: String?) {
                // Shows the server message as a toast and puts the list into its load-error state.
                ToastUtil.show(msg)
                view?.showLoadError()
            }
        })

    }

    fun setRequest(request: LevelRequest) {
        this.request = request
        // Resetting makes the list fetch again, now with the new request.
        rcView.resetState()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels tasks tagged with this view, the tag given to requestRankList above.
        HttpTask.cancelByTag(this)
    }

    fun setCloseListener(listener: OnClickListener) {
        ivClose.setOnClickListener(listener)
    }

    fun setCurrentLevel(level: Int) {
        // Level 3, for example, gives the title "LV.3排行月榜".
        tvTitle.text = "LV.${level}排行月榜"
    }

    fun setStartGameListener(listener: OnClickListener) {
        ivStartGame.setOnClickListener(listener)
    }
}
