package com.alvevel.crazyquiz.adapter

import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.crazyquiz.model.RankResponse
import com.alvevel.crazyquiz.view.UserBoardItemView

class UserBoardItemBinder(private val info: RankResponse.RankEntry): RecyclerItem<UserBoardItemView?>(UserBoardItemView::class.java) {
    override fun bindView(vw: UserBoardItemView?, pos: Int, ext: Int) {
        vw?.setAvatar(info.avatar)
        vw?.setIsMyself(false)
        vw?.setUserName(info.nickName)
        // Ranks are 1-based from the adapter position, so position 0 shows as 1 and entries must
        // arrive in rank order.
        vw?.setNum(pos + 1)
        vw?.setStartNum(info.starCount)
        vw?.setCostTime(info.duration)
        vw?.setShowDividerLine(true)
    }
}
