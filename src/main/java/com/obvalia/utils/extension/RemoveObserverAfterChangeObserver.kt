/*
 * Hands the first value from source to callback, then unregisters itself, so callback runs once.
 */
package com.obvalia.utils.extension

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class RemoveObserverAfterChangeObserver : Observer<Any?> {
    lateinit var source: LiveData<Any?>
    lateinit var callback: (Any?) -> Unit

    override fun onChanged(t: Any?) {
        callback(t)
        source.removeObserver(this)
    }
}
