/*
 * Binds one level of the quiz home list into ItemQuizView, alternating the layout by row parity,
 * and opens that level when it is tapped. Lock state picks both the images and whether the level
 * is enabled.
 */
package com.alvevel.crazyquiz.adapter

import android.view.View
import app.media.ContextUtils
import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import com.alvevel.business.recycler.RecyclerItem
import com.alvevel.crazyquiz.CrazyQuizHomeActivity
import com.alvevel.crazyquiz.CrazyQuizTracker
import com.alvevel.crazyquiz.model.LevelInfo
import com.alvevel.crazyquiz.view.ItemQuizView

class QuizItemBinder(levelData: LevelInfo, index: Int, private val itemRatio: String) : 
    RecyclerItem<ItemQuizView?>(ItemQuizView::class.java), View.OnClickListener {

    private val levelData: LevelInfo = levelData

    override fun bindView(view: ItemQuizView?, position: Int, extra: Int) {
        // Even positions (0, 2, 4...) get the first layout variant and odd positions the other,
        // giving an alternating path.
        view?.applyLevelLayout(position % 2 == 0, itemRatio)
        view?.setItemClickListener(this)
        // The view is disabled while locked, so normally only unlocked levels can reach onClick.
        view?.setLevelEnabled(!levelData.isLock)
        view?.setStarImg(levelData.star)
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
    }

    @AutoClick
    override fun onClick(view: View?) {
        AutoClickHelper.trackViewOnClick(view)
        val activity = ContextUtils.getActivity(view?.context) ?: return
        // Tracking and opening happen only when the host is CrazyQuizHomeActivity, and a tap in
        // any other activity does nothing.
        if (activity is CrazyQuizHomeActivity) {
            CrazyQuizTracker.reportLevelClick(levelData.level)
            activity.openLevel(levelData)
        }
    }
}
