/*
 * Holds the data for the "Me" page so observers can read it: the header model, the honour count,
 * the like count and the entry-button model, plus a visibility flag derived from that model. The
 * header is mirrored from the repository's own LiveData, while the other values are set from
 * repository or network callbacks that refreshAll starts. The like count is first shown from a
 * per-user SharedPreferences cache, then replaced by the server value, which is written back to
 * that cache. Every non-null entry model passes through setSPMData before any observer sees it.
 */
package com.alvevel.phonics.me.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.base.bridge.AlbumListCallback
import com.alvevel.phonics.base.bridge.NetworkConfig
import com.alvevel.phonics.base.gsonparsemodel.MineHeadModel
import com.alvevel.phonics.course.data.UidPair
import com.alvevel.phonics.course.data.UserStatResponse
import com.alvevel.phonics.gsonparsemodel.MineModelV2
import com.alvevel.phonics.me.repository.MeInfoRepository
import com.alvevel.phonics.me.repository.MineRepository
import com.google.gson.Gson
import com.obvalia.utils.AccountManager
import org.json.JSONObject

class MeViewModel(
    private val mineHeadRepository: MeInfoRepository,
    private val meEntriesRepository: MineRepository
) : ViewModel() {

    /**
     * Filled only through the repository source added in init; that source is removed in
     * onCleared.
     */
    private val mineHeadLiveData: MediatorLiveData<MineHeadModel> = MediatorLiveData()
    private val honourCountLiveData: MediatorLiveData<String> = MediatorLiveData()
    private val likeCountLiveData: MediatorLiveData<String> = MediatorLiveData()
    /**
     * setValue is overridden so that setSPMData runs on each non-null model before it is stored
     * and dispatched. postValue also ends in setValue on the main thread, so it gets the same
     * treatment. A null value passes straight through.
     */
    private val mineEnterBtnsLiveDataV2: MutableLiveData<MineModelV2> = object : MutableLiveData<MineModelV2>() {
        override fun setValue(value: MineModelV2?) {
            value?.setSPMData()
            super.setValue(value)
        }
    }
    private val honourLiveData: MutableLiveData<String> = MutableLiveData()
    private val enterBtnsVisibleLiveData: MediatorLiveData<Boolean> = MediatorLiveData()

    init {
        // A MediatorLiveData observes its sources only while it has active observers, so the
        // header and visibility values update only while the UI observes them.
        mineHeadLiveData.addSource(mineHeadRepository.mineHeadLiveData) { updateMineHead(it) }
        enterBtnsVisibleLiveData.addSource(mineEnterBtnsLiveDataV2) { updateEnterBtnsVisible(it) }
    }

    private fun updateMineHead(posts: MineHeadModel?) {
        mineHeadLiveData.value = posts
    }

    private fun updateEnterBtnsVisible(model: MineModelV2?) {
        // True when the model has a modelList; a failed fetch in refreshAll, which sets null,
        // yields false.
        enterBtnsVisibleLiveData.value = model?.modelList != null
    }

    fun refreshMineHead() {
        // The callback is empty; the fetched header reaches observers through the repository's
        // mineHeadLiveData source.
        mineHeadRepository.fetchMineHead(true, AppGlobals.getAppLike().getAccountId()) { }
    }

    fun getHonourLiveData(): MutableLiveData<String> = honourLiveData
    fun getLikeCountLiveData(): MediatorLiveData<String> = likeCountLiveData

    fun loadLikeCount() {
        val prefs = AppGlobals.getSharedPreferences()
        // The key includes the user id, so switching accounts never shows another user's cached
        // count; with nothing stored, "0" is shown.
        val key = "like_count_" + AccountManager.getInstance().getUserId()
        val cached = prefs.getString(key, "0")
        likeCountLiveData.value = cached
        val pair = UidPair()
        pair.uid = AccountManager.getInstance().getUserId()
        NetworkConfig.createRequestWithTag(
            null,
            "/thunnusapi-a/app/user/honour/list/get",
            JSONObject(Gson().toJson(pair)),
            object : AlbumListCallback<UserStatResponse>() {
                // On failure the cached value stays on screen.
                override fun onFailure(errorCode: Int, errorMessage: String?) {}
                override fun onSuccess(response: UserStatResponse?) {
                    try {
                        // A null response or ent yields "--". That text is also cached, so the
                        // next call to loadLikeCount shows "--" until the request returns.
                        val `object` = if (response != null && response.ent != null) response.ent.likedCount else "--"
                        val countStr = `object`.toString()
                        likeCountLiveData.value = countStr
                        AppGlobals.getSharedPreferences().edit()
                            .putString("like_count_" + AccountManager.getInstance().getUserId(), countStr).apply()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        )
    }

    fun getMineEnterBtnsLiveData(): MutableLiveData<MineModelV2> = mineEnterBtnsLiveDataV2
    fun getMineHeadLiveData(): MediatorLiveData<MineHeadModel> = mineHeadLiveData
    fun getHonourCountLiveData(): MediatorLiveData<String> = honourCountLiveData

    /**
     * Starts four independent requests whose callbacks may finish in any order; each one writes
     * only its own LiveData.
     */
    fun refreshAll() {
        mineHeadRepository.fetchMineHead(true, AppGlobals.getAppLike().getAccountId()) { }
        mineHeadRepository.fetchCoinCount { result ->
            honourCountLiveData.value = if (result.isFailure) null else result.getOrNull()
        }
        meEntriesRepository.fetchMineModel { result ->
            mineEnterBtnsLiveDataV2.value = if (result.isFailure) null else result.getOrNull()
        }
        loadLikeCount()
    }

    override fun onCleared() {
        super.onCleared()
        // Detaches the mediator so the repository's LiveData no longer holds its observer.
        mineHeadLiveData.removeSource(mineHeadRepository.mineHeadLiveData)
    }
}
