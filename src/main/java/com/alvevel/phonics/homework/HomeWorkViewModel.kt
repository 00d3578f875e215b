/*
 * Exposes the homework list and the last deleted homework as LiveData and builds the share dialog
 * for one piece of homework. List and delete calls go through the ListRepository, whose results
 * are turned into LiveData setters. The constructor starts fetching the user's profile header,
 * which share titles later read.
 */
package com.alvevel.phonics.homework

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.alvevel.phonics.R
import com.alvevel.phonics.app.AppGlobals
import com.alvevel.phonics.base.banner.ListRepository
import com.alvevel.phonics.base.banner.MineApi
import com.alvevel.phonics.base.extension.liveDataSetter
import com.alvevel.phonics.base.gsonparsemodel.MineHeadModel
import com.alvevel.phonics.base.view.DialogPresenter
import com.alvevel.phonics.device.ui.getSessionTime
import com.alvevel.phonics.share.ShareController
import com.alvevel.phonics.moments.model.Moment

class HomeWorkViewModel(
    private val homeWorkRemoteDataSource: ListRepository<Moment>,
    meHead: MineApi
) : ViewModel() {

    val listLiveData = MutableLiveData<List<Moment>>()
    val selectedLiveData = MutableLiveData<Moment>()
    /**
     * Stays null until the fetch started in init returns, and becomes null again if that fetch
     * fails; share titles then use an empty nickname.
     */
    var meHead: MineHeadModel? = null

    init {
        meHead.fetchMineHead(false, getSessionTime()) { result ->
            this@HomeWorkViewModel.meHead = result.getOrNull()
        }
    }

    fun deleteHomeWork(model: Moment) {
        homeWorkRemoteDataSource.refreshItem(model, liveDataSetter(selectedLiveData))
    }

    fun loadList() {
        homeWorkRemoteDataSource.loadPage(liveDataSetter(listLiveData))
    }

    fun refreshList() {
        homeWorkRemoteDataSource.loadAll(liveDataSetter(listLiveData))
    }

    fun shareHomeWork(context: Activity, model: Moment): DialogPresenter? {
        val shareDialog = ShareController(context)
        AppGlobals.getNetworkManager().getContext()
        // The thumbnail is the bundled mipmap image, not the homework's own picture, and the title
        // starts with the nickname from meHead.
        shareDialog.shareContent(
            title = "${meHead?.nickname ?: ""}宝贝的作品 | 快给宝贝点个赞吧~",
            content = model.text.toString(),
            targetUrl = model.shareUrl,
            thumb = ((context.getDrawable(R.mipmap.commend_photo_intro) as BitmapDrawable)).bitmap,
            thumbUrl = null
        )
        shareDialog.showShareSheetDefault(context.getString(R.string.share), false)
        return shareDialog.dialog
    }

}
