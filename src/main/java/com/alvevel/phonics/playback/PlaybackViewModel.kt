/*
 * Keeps one RecommendVideoList per view model and republishes it through LiveData after every load
 * result, with a ToggleState built from the isMore flag. Loaded video maps are also saved in a
 * companion cache so later instances start from the last loaded data.
 */
package com.alvevel.phonics.playback

import androidx.collection.LongSparseArray
import androidx.lifecycle.MutableLiveData
import com.alvevel.phonics.base.ad.ToggleState
import com.alvevel.phonics.productaudioplay.video.RecommendVideoList
import com.alvevel.phonics.productaudioplay.video.TvVideo
import app.base.data.list.BaseList.ShellPaperDetailCallback

class PlaybackViewModel {

    private val playerLiveData = MutableLiveData<RecommendVideoList>()
    private val stateLiveData = MutableLiveData<ToggleState>()

    private var player = RecommendVideoList()

    //true 时 refreshPlayer 加载更多，false 时重新刷新
    var autoRefresh = true

    val videoList: RecommendVideoList
        get() = player

    val videoListLiveData: MutableLiveData<RecommendVideoList>
        get() = playerLiveData

    val toggleStateLiveData: MutableLiveData<ToggleState>
        get() = stateLiveData

    init {
        //有缓存时先把缓存的数据交给 player
        if (sharedCache != null) {
            player.setVideoMap(sharedCache!!)
        }

        player.setCallback(object : ShellPaperDetailCallback {
            override fun onLoadResult(isMore: Boolean, isCard: Boolean, error: String?) {
                playerLiveData.value = player
                // sharedCache lives in the companion object, so every instance in the process
                // shares it and the latest load from any of them wins.
                sharedCache = player.videoSparseMap
                stateLiveData.value = ToggleState(isMore)
            }
        })
    }

    fun refreshPlayer() {
        if (autoRefresh) {
            // With autoRefresh true and nothing more to load, no request is made.
            if (player.hasMore()) {
                player.loadMore()
            }
        } else {
            player.refresh()
        }
    }

    companion object {

        private var sharedCache: LongSparseArray<ArrayList<TvVideo>>? = null
    }
}
