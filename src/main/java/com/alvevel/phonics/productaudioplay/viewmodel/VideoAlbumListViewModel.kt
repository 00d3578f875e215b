package com.alvevel.phonics.productaudioplay.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.base.data.list.BaseList.ShellPaperDetailCallback
import com.alvevel.phonics.base.ad.ToggleState
import com.alvevel.phonics.productaudioplay.video.RecommendVideoList

/**
 * The recommended cartoon albums (each with its videos) of VideoAlbumListFragmentV2, loaded page
 * by page. Every query result publishes the list, whether more pages can be pulled up, and the
 * load state (a failed load shows the error view when nothing is loaded yet).
 */
class VideoAlbumListViewModel : ViewModel() {

    /** Types of the EventMessage posted when a video was unlocked by sharing. */
    enum class EventType {
        UNLOCK_VIDEO
    }

    val recommendList = RecommendVideoList()

    val videoLiveData = MutableLiveData<RecommendVideoList>()

    /** Whether the grid may pull up for more albums. */
    val hasMoreLiveData = MutableLiveData<Boolean>()

    val loadStateLiveData: MutableLiveData<ToggleState>? = MutableLiveData()

    init {
        recommendList.addQueryListener(object : ShellPaperDetailCallback {
            override fun onQueryFinish(success: Boolean, firstPage: Boolean, message: String?) {
                videoLiveData.value = recommendList
                hasMoreLiveData.value = recommendList.hasMore()
                loadStateLiveData?.value = ToggleState(success)
            }
        })
    }

    fun refreshAlbums() {
        recommendList.refresh()
    }

    fun loadAlbums() {
        if (recommendList.hasMore()) {
            recommendList.queryMore()
        }
    }

    override fun onCleared() {
        recommendList.cancelQuery()
    }
}
