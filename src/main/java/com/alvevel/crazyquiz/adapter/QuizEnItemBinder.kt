/*
 * Turns one level of the English-style quiz home list into a bound item view and sends that item's
 * taps back to the host screen. The constructor keeps the level, the playable flag and the ratio.
 * bindView then pushes images, lock state, progress-connector ends and the leaderboard label into
 * ItemQuizEnView, and registers this binder as the click listener for the level image, the start
 * button and the leaderboard text. onClick works out from the view id and the level's finished,
 * locked and playable state whether to open the level directly, defer to the activity's click
 * handling, or show the rank.
 */
package com.alvevel.crazyquiz.adapter

import android.view.View
import app.media.ContextUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.crazyquiz.CrazyQuizHomeEnActivity
import com.alvevel.crazyquiz.CrazyQuizTracker
import com.alvevel.crazyquiz.Id
import com.alvevel.crazyquiz.model.LevelInfo
import com.alvevel.crazyquiz.view.ItemQuizEnView

class QuizEnItemBinder(
    levelData: LevelInfo,
    gameId: Long,
    itemRatio: String,
    isPlayable: Boolean,
    vipMock: Boolean) : RecyclerItem<ItemQuizEnView?>(ItemQuizEnView::class.java), View.OnClickListener {

    private val levelData: LevelInfo = levelData
    private val isPlayable: Boolean
    private val itemRatio: String

    /**
     * Position decides which progress connectors appear: position 0 hides the left one, and the
     * last adapter index hides the right one.
     */
    override fun bindView(view: ItemQuizEnView?, position: Int, extra: Int) {
        view?.setItemClickListener(this)
        view?.setLevelBoardListener(this)
        view?.setStarImg(levelData.starV2)
        view?.setLevelNameImg(levelData.name)
        view?.setShowBreath(levelData.isLocalLocked)

        // 锁定状态时设置特殊图片
        if (levelData.isLock) {
            view?.setLevelImg(levelData.lockCover)
            view?.setBackgroundImg(levelData.lockBgCover)
        } else {
            view?.setLevelImg(levelData.cover)
            view?.setBackgroundImg(levelData.bgCover)
        }

        view?.setIsVip(levelData.needVipMock)
        view?.setIsSelected(levelData.isLocalFinished)
        view?.setLevel(levelData.level)
        // The view enables the level image and leaderboard from these flags, so the click routing
        // in onClick only fires for views left enabled.
        view?.updateState(levelData.isLocalLocked, levelData.isLock, isPlayable, levelData.needVipMock)
        view?.setIsFirstItem(position == 0)
        view?.setIsEndItem(position == adapter.getItemCount() - 1)
    }

    init {
        this.itemRatio = itemRatio;
        this.isPlayable = isPlayable;
    }

    @AutoClick
    override fun onClick(view: View?) {
        AutoClickHelper.trackViewOnClick(view)
        // Clicks from views not hosted in an activity are dropped before any routing or tracking.
        val activity = ContextUtils.getActivity(view?.context) ?: return
        val isLevelClick = view?.id == Id.ivLevel
        val isStartClick = view?.id == Id.ivStartGame

        if (isLevelClick || isStartClick) {
            if (activity is CrazyQuizHomeEnActivity) {
                // Unfinished or locked levels skip tracking. A locked level that is not playable
                // opens directly, and every other such case goes to handleLevelClick.
                if (!levelData.isLocalFinished || levelData.isLock) {
                    if (!isPlayable && levelData.isLock) {
                        activity.openLevel(levelData)
                    } else {
                        activity.handleLevelClick(levelData)
                    }
                } else {
                    // Only a finished, unlocked level reaches here. For example, finished=true and
                    // isLock=false reports the start or level click and then opens the level.
                    if (isStartClick) {
                        CrazyQuizTracker.reportStartGameClick(levelData.level)
                    } else {
                        CrazyQuizTracker.reportLevelClick(levelData.level)
                    }
                    activity.openLevel(levelData)
                }
            }
        } else if (view?.id == Id.tvListBoard) {
            CrazyQuizTracker.reportRankEntryClick(levelData.level)
            if (activity is CrazyQuizHomeEnActivity) {
                activity.showLevelRank(levelData)
            }
        }
    }
}
