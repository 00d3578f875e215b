/*
 * One-shot relay: the first change on source is copied into target, and then the observer removes
 * itself. Both lateinit fields must be set before registering it.
 */
package com.alvevel.phonics.base.extension

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class RemoveAfterChangeObserver : Observer<Any?> {
    lateinit var source: LiveData<Any?>
    lateinit var target: MutableLiveData<Any?>

    override fun onChanged(t: Any?) {
        target.value = t
        source.removeObserver(this)
    }
}
