/*
 * Registers a load callback on a list view model and starts a refresh. When a load finishes with
 * first set, the model's items are reported as success; any other finish is reported as a failure
 * carrying the message.
 */
package com.alvevel.phonics.base.extension

import com.alvevel.phonics.base.advert.BaseListViewModel
import app.base.data.list.BaseList.ShellPaperDetailCallback

fun <T> BaseListViewModel<T>.awaitList(block: (Result<List<T>?>) -> Unit): List<T>? {
    var items: List<T>? = null
    registerLoadCallback(object : ShellPaperDetailCallback {
        override fun onLoadFinished(first: Boolean, hint: Boolean, message: String?) {
            if (first) {
                items = this@awaitList.items
                block(Result.success(items))
            } else {
                block(Result.failure(Exception(message)))
            }
        }
    })

    refresh()

    return items
}
