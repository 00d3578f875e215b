/*
 * List adapter backed by a BaseListViewModel that exposes the view model and its item list, so
 * helpers such as PullRefreshHelper can edit the items directly.
 */
package com.alvevel.phonics.base

import android.content.Context
import com.alvevel.phonics.base.advert.BaseListViewModel
import common.base.adapter.BaseListAdapter

abstract class QueryListAdapter<T>(context: Context,private val queryList: BaseListViewModel<out T>):BaseListAdapter<T>(context,queryList) {

    fun getItems(): ArrayList<out T> {
        return queryList.items
    }

    fun getQueryList() = queryList
}
