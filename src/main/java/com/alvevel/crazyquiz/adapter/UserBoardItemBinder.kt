/*
 * Binds one leaderboard entry into UserBoardItemView, showing avatar, nickname, star count and
 * duration, and numbering the rank from the list position.
 */
package com.alvevel.crazyquiz.adapter

import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.crazyquiz.model.RankResponse
import com.alvevel.crazyquiz.view.UserBoardItemView

class UserBoardItemBinder(private val info: RankResponse.RankEntry): RecyclerItem<UserBoardItemView?>(UserBoardItemView::class.java) {
    override fun bindView(view: UserBoardItemView?, position: Int, extra: Int) {
        view?.setAvatar(info.avatar)
        // Entries from this binder are never marked as the current user.
        view?.setIsMyself(false)
        view?.setUserName(info.nickName)
        // Rank is one-based: adapter position 0 shows 1 and position 9 shows 10.
        view?.setNum(position + 1)
        view?.setStartNum(info.starCount)
        view?.setCostTime(info.duration)
        view?.setShowDividerLine(true)
    }
}
