/*
 * Adapts HomeWorkDataSource to the ListRepository interface: loadAll maps to a refresh, loadPage
 * to loading the next page, and refreshItem to deleting the given homework, with the caller's
 * callback passed straight through.
 */
package com.alvevel.phonics.homework

import com.alvevel.phonics.base.banner.ListRepository
import com.alvevel.phonics.moments.model.Moment

class HomeWorkRepository(private val homeWorkRemoteDataSource: HomeWorkDataSource) : ListRepository<Moment> {

    override fun loadAll(callBackResult: (Result<List<Moment>>) -> Unit) {
        homeWorkRemoteDataSource.refreshList(callBackResult)
    }

    override fun refreshItem(model: Moment, callBackResult: (Result<Moment>) -> Unit) {
        homeWorkRemoteDataSource.deleteHomeWork(model, callBackResult)
    }

    override fun loadPage(callBackResult: (Result<List<Moment>>) -> Unit) {
        homeWorkRemoteDataSource.loadList(callBackResult)
    }
}
